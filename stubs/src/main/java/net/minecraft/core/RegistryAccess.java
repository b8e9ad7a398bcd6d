// Stand-in for Minecraft's RegistryAccess: the one set of built-in registries a level hands out.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };
}
