// Stand-in for Minecraft's Gizmos: records the debug shapes drawn in world space.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    /** Shapes drawn in the current client tick (each client tick starts from an empty list). */
    public static final List<Object> DRAWN = new ArrayList<>();

    public record Cuboid(AABB box, GizmoStyle style) {
    }

    public record Rect(Vec3 a, Vec3 b, Vec3 c, Vec3 d, GizmoStyle style) {
    }

    private Gizmos() {
    }

    public static void cuboid(AABB box, GizmoStyle style) {
        DRAWN.add(new Cuboid(box, style));
    }

    public static void rect(Vec3 a, Vec3 b, Vec3 c, Vec3 d, GizmoStyle style) {
        DRAWN.add(new Rect(a, b, c, d, style));
    }

    public static void clear() {
        DRAWN.clear();
    }
}
