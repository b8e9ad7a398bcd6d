/*
 * Gives every machine a WorkingArea that is filled from the subclass's defaultArea at
 * construction, saved and loaded under an "area" child, and sent to clients. Both the chunk update
 * tag and the block update packet carry the full saved data. Facing comes from the block state,
 * falling back to NORTH when the state has no such property. Changing the render flag marks the
 * entity dirty and pushes a block update, so clients see the outline turn on or off.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Base block entity shared by all Damned Soil machines. Carries a facing direction
 * (via the block state) and a {@link WorkingArea} that defines where machines
 * scan / act. Subclasses plug in inventories, tick logic, and syncing.
 */
public abstract class MachineBlockEntity extends BlockEntity {

    protected final WorkingArea area = new WorkingArea();

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // defaultArea is called from this constructor, before subclass field initialisers run, so
        // an override must not rely on the subclass's own instance fields.
        WorkingArea def = defaultArea();
        // The six values are copied into this entity's own area, so later edits to area leave the
        // object returned by defaultArea unchanged.
        area.set(def.xRadius, def.yRadius, def.zRadius,
                def.xOffset, def.yOffset, def.zOffset);
    }

    /** Default working area a machine uses before the player reconfigures it. */
    protected abstract WorkingArea defaultArea();

    public WorkingArea defaultAreaPublic() {
        return defaultArea();
    }

    public WorkingArea getArea() {
        return area;
    }

    public Direction getFacing() {
        if (getBlockState().hasProperty(MachineBlock.FACING)) {
            return getBlockState().getValue(MachineBlock.FACING);
        }
        if (getBlockState().hasProperty(BlockStateProperties.FACING)) {
            return getBlockState().getValue(BlockStateProperties.FACING);
        }
        return Direction.NORTH;
    }

    /** World-space AABB of this machine's working area. */
    public AABB getWorkingAABB() {
        // The area is converted to world space relative to this block's position.
        return area.toAABB(worldPosition);
    }

    public boolean isRenderArea() {
        return area.renderArea;
    }

    public void setRenderArea(boolean on) {
        // Returning early when nothing changes avoids a needless dirty mark and network update.
        if (area.renderArea == on) return;
        area.renderArea = on;
        setChanged();
        syncToClient();
    }

    public void toggleRenderArea() {
        setRenderArea(!area.renderArea);
    }

    public void syncToClient() {
        if (level instanceof ServerLevel sl) {
            // Old and new state are the same, so the call only makes the server resend this block
            // entity's update packet to watching clients; on the client level this does nothing.
            sl.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // ---- Persistence -------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The "area" key must match the one read in loadAdditional.
        area.save(output.child("area"));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // childOrEmpty gives an empty input instead of null when the key is absent, such as in
        // data saved without an area.
        area.load(input.childOrEmpty("area"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save data, minus id and position metadata, is sent, so everything
        // saveAdditional writes, the area included, reaches the client on chunk load.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, so block updates sent by syncToClient
        // deliver the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
