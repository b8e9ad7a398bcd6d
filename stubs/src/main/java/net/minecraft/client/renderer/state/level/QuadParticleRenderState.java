// Stand-in for Minecraft's particle render state: records the quads particles extract in a frame.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.SingleQuadParticle;

import org.joml.Quaternionf;

public class QuadParticleRenderState {
    private final List<Quad> quads = new ArrayList<>();

    /** One camera-facing square: centre relative to the camera, rotation, half size, sprite UVs and ARGB colour. */
    public record Quad(SingleQuadParticle.Layer layer, float x, float y, float z, Quaternionf rotation, float size,
                       float u0, float u1, float v0, float v1, int color) {
    }

    public void add(SingleQuadParticle.Layer layer, float x, float y, float z, Quaternionf rotation, float size,
                    float u0, float u1, float v0, float v1, int color) {
        quads.add(new Quad(layer, x, y, z, new Quaternionf(rotation), size, u0, u1, v0, v1, color));
    }

    public List<Quad> quads() {
        return quads;
    }
}
