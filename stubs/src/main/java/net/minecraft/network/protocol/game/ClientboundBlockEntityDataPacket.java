// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag and position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // A null level falls back to built-in registry access, where Minecraft reads the level's
        // registry access with no such check.
        RegistryAccess access = blockEntity.getLevel() == null ? RegistryAccess.BUILT_IN
                : blockEntity.getLevel().registryAccess();
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getUpdateTag(access));
    }
}
