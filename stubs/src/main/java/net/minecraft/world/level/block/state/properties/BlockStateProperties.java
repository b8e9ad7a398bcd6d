// Stand-in for Minecraft's BlockStateProperties: the shared properties the mod and vanilla blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    private BlockStateProperties() {
    }
}
