// Stand-in for Minecraft's Fluids: the empty fluid, water and lava, registered at class init.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Water and lava here are one plain class: their fluid states carry no level or falling property,
 * unlike Minecraft's flowing fluids.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Vanilla("water", false));
    public static final FlowingFluid WATER = register("water", new Vanilla("water", true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Vanilla("lava", false));
    public static final FlowingFluid LAVA = register("lava", new Vanilla("lava", true));

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }

    /** Water and lava: the source and flowing forms find each other by name. */
    private static final class Vanilla extends FlowingFluid {
        private final String kind;
        private final boolean source;

        Vanilla(String kind, boolean source) {
            this.kind = kind;
            this.source = source;
        }

        @Override
        public Fluid getSource() {
            return kind.equals("water") ? WATER : LAVA;
        }

        @Override
        public Fluid getFlowing() {
            return kind.equals("water") ? FLOWING_WATER : FLOWING_LAVA;
        }
    }
}
