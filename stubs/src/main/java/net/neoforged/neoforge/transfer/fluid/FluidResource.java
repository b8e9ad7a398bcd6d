// Stand-in for NeoForge's FluidResource: an immutable fluid kind, compared by its fluid.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.resource.Resource;
import org.jspecify.annotations.Nullable;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(null);

    /**
     * Only the fluid is held here; NeoForge's FluidResource also carries data components, which
     * count toward equality.
     */
    private final @Nullable Fluid fluid;

    private FluidResource(@Nullable Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidResource of(@Nullable Fluid fluid) {
        return fluid == null || fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    public Fluid getFluid() {
        return fluid == null ? Fluids.EMPTY : fluid;
    }

    @Override
    public boolean isEmpty() {
        return fluid == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidResource other && other.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fluid);
    }

    @Override
    public String toString() {
        return "FluidResource{" + fluid + "}";
    }
}
