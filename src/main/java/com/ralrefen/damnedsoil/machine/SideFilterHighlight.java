package com.ralrefen.damnedsoil.machine;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Dynamic filter-LED glow rendered in-world. Paints a small color square on each face
 * at the texel coordinates where that face's filter LEDs sit: every lit LED of every
 * items-output face gets its filter color.
 */
public final class SideFilterHighlight {

    /** Per-LED texel center in the machine texture, indexed by filter ordinal. */
    private static final int[][] LED_TEX = {
            {12, 8},   // ALL           up-left
            {20, 8},   // ENCHANTED     up-right
            {23, 14},  // SALVAGEABLE   right
            {20, 23},  // GEMS          down-right
            {12, 23},  // UNSTACKABLE   down-left
            {8, 14},   // CATCHALL      left
    };

    /**
     * The machine texture is 32 texels wide, so texel px sits at u = px / 32. Example: the ALL
     * glow square at texels 11..14 spans u 0.34375..0.4375.
     */
    private static final double TEX = 32.0;
    /** Gap between the face plane and the painted overlay (avoids z-fighting). */
    private static final double PAD = 0.002;
    /**
     * Tied to the number of ItemFilter values. Fingerprint bits at or above this count are never
     * painted.
     */
    private static final int LED_COUNT = LED_TEX.length;

    private SideFilterHighlight() {
    }

    public static void render(Level level, BlockPos pos, MobKillerBlockEntity killer) {
        // Drawing happens only on the client, and only within 64 blocks (squared distance 4096).
        if (!level.isClientSide()) {
            return;
        }
        // Skip when the player is more than 64 blocks away.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (minecraft.player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) > 64.0 * 64.0) return;
        for (Direction dir : Direction.values()) {
            SideOutputConfig cfg = killer.getOutput(dir);
            // Faces that have no config or no item output are skipped.
            if (cfg == null || !cfg.allowsItems()) {
                continue;
            }
            int fp = cfg.filterFingerprint();
            if (fp == 0) {
                continue;
            }
            for (int bit = 0; bit < LED_COUNT; bit++) {
                if ((fp & (1 << bit)) != 0) {
                    paintLitLed(pos, dir, bit);
                }
            }
        }
    }

    /** Paint one LED's texture square in its filter color, plus a brighter core and a specular dot. */
    private static void paintLitLed(BlockPos pos, Direction dir, int bit) {
        int argb = SideColors.FILTER_COLORS[bit];
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Glow takes the midpoint with white plus 70, capped at 255. Example: ENCHANTED green 96
        // gives (96+255)/2+70 = 245.
        int glowR = Math.min(255, (r + 255) / 2 + 70);
        int glowG = Math.min(255, (g + 255) / 2 + 70);
        int glowB = Math.min(255, (b + 255) / 2 + 70);
        // Core adds 120 per channel, capped. Example: ENCHANTED green 96 becomes 216.
        int coreR = Math.min(255, r + 120);
        int coreG = Math.min(255, g + 120);
        int coreB = Math.min(255, b + 120);
        int px = LED_TEX[bit][0];
        int py = LED_TEX[bit][1];
        // Diffuse glow: 3x3 texel square centered on the LED, at 160/255 alpha.
        paintTexRect(pos, dir, px - 1, py - 1, 3, 3, ARGB.color(160, glowR, glowG, glowB));
        // Bright core: 1x1.
        paintTexRect(pos, dir, px, py, 1, 1, ARGB.color(255, coreR, coreG, coreB));
        // White specular dot over the core.
        paintTexRect(pos, dir, px, py, 1, 1, ARGB.color(220, 255, 255, 255));
    }

    /**
     * A colored quad covering the texel rect {@code [px, px+w) x [py, py+h)} on the given face.
     */
    private static void paintTexRect(BlockPos pos, Direction dir, int px, int py, int w, int h, int fill) {
        double u0 = px / TEX;
        double v0 = py / TEX;
        double u1 = (px + w) / TEX;
        double v1 = (py + h) / TEX;
        Gizmos.rect(
                faceUV(pos, dir, u0, v0),
                faceUV(pos, dir, u1, v0),
                faceUV(pos, dir, u1, v1),
                faceUV(pos, dir, u0, v1),
                GizmoStyle.fill(fill));
    }

    /**
     * Map a face coordinate (u across, v down) to a world position just outside the block.
     * The mapping orients textures so they read upright (v = down) when viewed in-world.
     */
    private static Vec3 faceUV(BlockPos pos, Direction dir, double u, double v) {
        double x = pos.getX();
        double y = pos.getY();
        double z = pos.getZ();
        double fy = 1.0 - v; // texture v increases downward; world y increases upward
        return switch (dir) {
            // u is mirrored on NORTH and EAST (and v on UP), so the texture reads the right way
            // round when viewed from outside that face.
            case NORTH -> new Vec3(x + 1.0 - u, y + fy, z - PAD);
            case SOUTH -> new Vec3(x + u, y + fy, z + 1.0 + PAD);
            case WEST -> new Vec3(x - PAD, y + fy, z + u);
            case EAST -> new Vec3(x + 1.0 + PAD, y + fy, z + 1.0 - u);
            case UP -> new Vec3(x + u, y + 1.0 + PAD, z + 1.0 - v);
            case DOWN -> new Vec3(x + u, y - PAD, z + v);
        };
    }
}
