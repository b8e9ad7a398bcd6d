/*
 * Describes a box of blocks around a machine as per-axis radii and offsets, and turns it into an
 * AABB for entity queries around a block position. Every value is kept within limits each time it
 * is set or loaded. Radii are capped by a config value, while offsets use the fixed MAX_OFFSET.
 * Values are saved and read back as named integers, with a fallback that reads an older per-side
 * layout.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class WorkingArea {
    /**
     * Offsets on each axis stay within -16..16.
     */
    public static final int MAX_OFFSET = 16;

    public int xRadius = 0;
    public int yRadius = 0;
    public int zRadius = 0;
    public int xOffset = 0;
    public int yOffset = 0;
    public int zOffset = 0;
    /**
     * Saved and loaded with the other fields but not used by the geometry here.
     */
    public boolean renderArea = false;

    /**
     * Every value passes through a clamp, so out-of-range input is pulled to the nearest limit
     * rather than rejected.
     */
    public void set(int xRadius, int yRadius, int zRadius, int xOffset, int yOffset, int zOffset) {
        this.xRadius = clampRadius(xRadius);
        this.yRadius = clampRadius(yRadius);
        this.zRadius = clampRadius(zRadius);
        this.xOffset = clampOffset(xOffset);
        this.yOffset = clampOffset(yOffset);
        this.zOffset = clampOffset(zOffset);
    }

    /**
     * Re-applies the clamps to the current values, which shrinks the radii if the configured
     * maximum has dropped since they were set.
     */
    public void clampToConfig() {
        set(xRadius, yRadius, zRadius, xOffset, yOffset, zOffset);
    }

    public static int maxRadius() {
        return DamnedSoilConfig.killerMaxWorkingRadius();
    }

    public static int clampRadius(int value) {
        return Mth.clamp(value, 0, maxRadius());
    }

    public static int clampOffset(int value) {
        return Mth.clamp(value, -MAX_OFFSET, MAX_OFFSET);
    }

    /** Single block in front of a killer facing {@code facing}. */
    public static WorkingArea inFront(Direction facing) {
        WorkingArea area = new WorkingArea();
        // Radius 0 covers a single block, and the facing's unit step becomes the offset, so NORTH
        // gives offset (0, 0, -1).
        area.set(0, 0, 0, facing.getStepX(), facing.getStepY(), facing.getStepZ());
        return area;
    }

    /** Inclusive block area as an exclusive AABB for entity queries. */
    public AABB toAABB(BlockPos pos) {
        // Example: pos x 10, xOffset 1, xRadius 2 gives minX 9 and maxX 14, which covers blocks 9
        // through 13; the +1 on each max brings the far block's whole cube inside the box.
        int minX = pos.getX() + xOffset - xRadius;
        int minY = pos.getY() + yOffset - yRadius;
        int minZ = pos.getZ() + zOffset - zRadius;
        int maxX = pos.getX() + xOffset + xRadius + 1;
        int maxY = pos.getY() + yOffset + yRadius + 1;
        int maxZ = pos.getZ() + zOffset + zRadius + 1;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public void save(ValueOutput output) {
        output.putInt("xRadius", xRadius);
        output.putInt("yRadius", yRadius);
        output.putInt("zRadius", zRadius);
        output.putInt("xOffset", xOffset);
        output.putInt("yOffset", yOffset);
        output.putInt("zOffset", zOffset);
        output.putBoolean("renderArea", renderArea);
    }

    public void load(ValueInput input) {
        // A saved radius or offset key marks the current layout; any single key that is missing
        // keeps the field's present value.
        if (input.getInt("xRadius").isPresent() || input.getInt("xOffset").isPresent()) {
            xRadius = clampRadius(input.getIntOr("xRadius", xRadius));
            yRadius = clampRadius(input.getIntOr("yRadius", yRadius));
            zRadius = clampRadius(input.getIntOr("zRadius", zRadius));
            xOffset = clampOffset(input.getIntOr("xOffset", xOffset));
            yOffset = clampOffset(input.getIntOr("yOffset", yOffset));
            zOffset = clampOffset(input.getIntOr("zOffset", zOffset));
        } else {
            // Older per-side layout: take the larger side of each axis as its radius
            int front = input.getIntOr("front", 0);
            int back = input.getIntOr("back", 0);
            int left = input.getIntOr("left", 0);
            int right = input.getIntOr("right", 0);
            int up = input.getIntOr("up", 0);
            int down = input.getIntOr("down", 0);
            xRadius = clampRadius(Math.max(left, right));
            zRadius = clampRadius(Math.max(front, back));
            yRadius = clampRadius(Math.max(up, down));
            yOffset = 0;
        }
        // Read in both branches, falling back to the current value when absent.
        renderArea = input.getBooleanOr("renderArea", renderArea);
    }
}
