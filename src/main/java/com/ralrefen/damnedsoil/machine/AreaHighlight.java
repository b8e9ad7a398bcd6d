package com.ralrefen.damnedsoil.machine;

import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Client-side highlight of a machine's full 3D working area, drawn as a
 * selection cuboid so the boundary can be inspected at a glance.
 */
public final class AreaHighlight {
    /**
     * ARGB.color takes alpha first: the fill is faint (alpha 70) and the stroke mostly opaque
     * (200).
     */
    private static final int FILL = ARGB.color(70, 64, 200, 255);
    private static final int STROKE = ARGB.color(200, 40, 180, 255);

    private AreaHighlight() {}

    /** Draw the cuboid of the given area on the client. */
    public static void render(Level level, AABB area) {
        // On a server-side level this returns before touching Minecraft.getInstance(), which
        // exists only on the client.
        if (!level.isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // Skip areas whose center is more than 96 blocks from the player.
        if (mc.player.distanceToSqr(area.getCenter()) > 9216.0) {
            return;
        }

        Gizmos.cuboid(area, GizmoStyle.strokeAndFill(STROKE, 1.5F, FILL));
    }
}
