// Stand-in for Minecraft's BuiltInRegistries: one MappedRegistry per registry, found by key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jspecify.annotations.Nullable;

public final class BuiltInRegistries {
    private static final Map<Identifier, Registry<?>> BY_KEY = new LinkedHashMap<>();

    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE, null);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID, "empty");
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = add(Registries.ITEM, "air");
    /**
     * This registry is not defaulted here, so unknown ids read as null, whereas Minecraft's entity
     * type registry falls back to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(Registries.RECIPE_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = add(Registries.ATTRIBUTE, null);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, @Nullable String defaultPath) {
        Registry<T> registry = new MappedRegistry<>(key,
                defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        BY_KEY.put(key.identifier(), registry);
        return registry;
    }

    /** Adds a registry made elsewhere (NeoForge's own) so registry(key) finds it. */
    public static <T> Registry<T> add(Registry<T> registry) {
        BY_KEY.put(registry.key().identifier(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<?> found = BY_KEY.get(key.identifier());
        // NeoForge's registries add themselves when their class first loads; touch it and look again.
        if (found == null && NeoForgeRegistries.FLUID_TYPES != null) {
            found = BY_KEY.get(key.identifier());
        }
        return (Registry<T>) found;
    }
}
