// Stand-in for Minecraft's FluidModel: the still/flowing/overlay sprites of a fluid, registered per fluid.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.level.material.Fluid;

public final class FluidModel {
    /** The models the client registered, by fluid. */
    public static final Map<Fluid, Unbaked> MODELS = new HashMap<>();

    private FluidModel() {
    }

    /** overlay and tint may be null. */
    public record Unbaked(Material stillMaterial, Material flowingMaterial, Material overlayMaterial, Object tint) {
    }
}
