// Stand-in for Minecraft's GizmoStyle: stroke colour and width and fill colour of a debug shape (0 = none).
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle strokeAndFill(int stroke, float strokeWidth, int fill) {
        return new GizmoStyle(stroke, strokeWidth, fill);
    }

    public static GizmoStyle fill(int fill) {
        return new GizmoStyle(0, 0.0F, fill);
    }
}
