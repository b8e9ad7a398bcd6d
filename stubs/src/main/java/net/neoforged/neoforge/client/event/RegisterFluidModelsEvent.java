// Stand-in for NeoForge's RegisterFluidModelsEvent: one fluid model for each given fluid.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;

public class RegisterFluidModelsEvent extends Event {
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) {
        for (Supplier<? extends Fluid> fluid : fluids) {
            FluidModel.MODELS.put(fluid.get(), model);
        }
    }
}
