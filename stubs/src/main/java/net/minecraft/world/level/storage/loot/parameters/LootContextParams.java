// Stand-in for Minecraft's LootContextParams: the typed keys a loot context may carry.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final Key<Entity> THIS_ENTITY = new Key<>("this_entity");
    public static final Key<Vec3> ORIGIN = new Key<>("origin");
    public static final Key<BlockState> BLOCK_STATE = new Key<>("block_state");
    public static final Key<BlockEntity> BLOCK_ENTITY = new Key<>("block_entity");
    public static final Key<ItemStack> TOOL = new Key<>("tool");

    private LootContextParams() {
    }

    /** A named parameter holding values of type T. */
    public record Key<T>(String name) {
    }
}
