// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries (fluid types).
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeRegistries {
    /**
     * Only this registry exists here, while NeoForge's class also holds others, such as attachment
     * types.
     */
    public static final Registry<FluidType> FLUID_TYPES = BuiltInRegistries.add(new MappedRegistry<>(Keys.FLUID_TYPES));

    private NeoForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = ResourceKey.createRegistryKey(
                Identifier.fromNamespaceAndPath("neoforge", "fluid_type"));

        private Keys() {
        }
    }
}
