// Stand-in for Minecraft's Mirror: flipping across the X (LEFT_RIGHT) or Z (FRONT_BACK) plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The rotation that maps the direction onto its mirror image: a half turn for a flipped direction. */
    public Rotation getRotation(Direction dir) {
        return mirror(dir) != dir ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction dir) {
        return switch (this) {
            case LEFT_RIGHT -> dir == Direction.NORTH ? Direction.SOUTH : dir == Direction.SOUTH ? Direction.NORTH : dir;
            case FRONT_BACK -> dir == Direction.EAST ? Direction.WEST : dir == Direction.WEST ? Direction.EAST : dir;
            case NONE -> dir;
        };
    }
}
