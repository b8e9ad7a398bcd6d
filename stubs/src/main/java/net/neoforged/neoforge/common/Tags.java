// Stand-in for NeoForge's Tags: the common ("c") tags the damnedsoil mod reads.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class Tags {
    private Tags() {
    }

    public static final class Fluids {
        public static final TagKey<Fluid> EXPERIENCE = TagKey.create(Registries.FLUID,
                Identifier.fromNamespaceAndPath("c", "experience"));

        private Fluids() {
        }
    }
}
