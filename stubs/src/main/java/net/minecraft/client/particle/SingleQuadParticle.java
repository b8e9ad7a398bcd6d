// Stand-in for Minecraft's SingleQuadParticle: a tinted sprite quad that faces the camera.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Records one camera-facing square per frame, placed between the last and current tick positions
 * by partialTick.
 */
public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    public abstract Layer getLayer();

    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_XYZ;
    }

    /** One quad at the interpolated position, relative to the camera. */
    public void extract(QuadParticleRenderState renderState, Camera camera, float partialTick) {
        Quaternionf rotation = new Quaternionf();
        getFacingCameraMode().setRotation(rotation, camera, partialTick);
        Vec3 cam = camera.position();
        extractRotatedQuad(renderState, rotation,
                (float) (Mth.lerp(partialTick, xo, x) - cam.x()),
                (float) (Mth.lerp(partialTick, yo, y) - cam.y()),
                (float) (Mth.lerp(partialTick, zo, z) - cam.z()), partialTick);
    }

    /** Records a quad of the current size, sprite and colour. */
    protected void extractRotatedQuad(QuadParticleRenderState renderState, Quaternionf rotation,
                                      float x, float y, float z, float partialTick) {
        int color = channel(alpha) << 24 | channel(rCol) << 16 | channel(gCol) << 8 | channel(bCol);
        // No light level goes with the quad, unlike Minecraft, which passes the particle's light
        // colour.
        renderState.add(getLayer(), x, y, z, rotation, quadSize,
                sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(), color);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, (int) (value * 255.0F)));
    }

    public enum Layer {
        OPAQUE,
        TRANSLUCENT
    }

    public enum FacingCameraMode {
        /** Faces the camera fully. */
        LOOKAT_XYZ,
        /** Turns about the vertical axis only. */
        LOOKAT_Y;

        public void setRotation(Quaternionf rotation, Camera camera, float partialTick) {
            if (this == LOOKAT_XYZ) {
                rotation.set(camera.rotation());
            } else {
                rotation.rotationY((float) Math.toRadians(180.0F - camera.yRot()));
            }
        }
    }
}
