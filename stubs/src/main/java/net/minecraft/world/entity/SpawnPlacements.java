// Stand-in for Minecraft's SpawnPlacements: a mob needs a non-empty block under the spawn position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    public static boolean checkSpawnRules(EntityType<?> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos,
                                          RandomSource random) {
        return !level.getBlockState(pos.below()).isAir();
    }
}
