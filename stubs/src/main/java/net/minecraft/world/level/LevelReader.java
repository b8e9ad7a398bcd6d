// Stand-in for Minecraft's LevelReader: read access to blocks, block entities, fluids and light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface LevelReader {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    boolean isClientSide();

    /** The greater of the sky light (after the time of day darkens it) and the block light at pos. */
    int getMaxLocalRawBrightness(BlockPos pos);

    /** True when no sky-blocking block is at pos or anywhere above it. */
    boolean canSeeSky(BlockPos pos);

    int getMinY();
}
