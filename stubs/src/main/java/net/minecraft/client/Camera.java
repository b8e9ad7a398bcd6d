// Stand-in for Minecraft's Camera: a position and yaw/pitch that particles face.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;

    public Vec3 position() {
        return position;
    }

    public float yRot() {
        return yRot;
    }

    /** Rotation turning a quad in the XY plane to face the camera. */
    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(180.0F - yRot), (float) Math.toRadians(-xRot), 0.0F);
    }
}
