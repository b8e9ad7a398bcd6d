/*
 * Builds the damned soil item from a shaped crafting pattern that is read from DamnedSoilConfig
 * rather than from recipe data. There is a single shared instance, and both codecs resolve to it.
 * Matching, placement and display are inherited from ConfigurableShapedBlockRecipe, which calls
 * pattern() and resultTemplate() here every time it needs them.
 */
package com.ralrefen.damnedsoil;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

/** Shaped recipe whose pattern follows {@code DamnedSoilConfig.createDamnedSoilPattern()}. */
public class ConfigurableDamnedSoilRecipe extends ConfigurableShapedBlockRecipe {

    /**
     * The only instance. The private constructor stops any other from being created, so every
     * decode returns this same object.
     */
    public static final ConfigurableDamnedSoilRecipe INSTANCE = new ConfigurableDamnedSoilRecipe();

    /**
     * Unit codecs write nothing and always decode to INSTANCE, so no shape is stored or sent. Each
     * side rebuilds the pattern from its own config.
     */
    public static final MapCodec<ConfigurableDamnedSoilRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigurableDamnedSoilRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<ConfigurableDamnedSoilRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    private ConfigurableDamnedSoilRecipe() {}

    /**
     * Queries the config on every call, so a changed pattern applies without re-registering. An
     * empty result disables the recipe.
     */
    @Override
    protected Optional<ShapedRecipePattern> pattern() {
        return DamnedSoilConfig.createDamnedSoilPattern();
    }

    @Override
    protected ItemStackTemplate resultTemplate() {
        return new ItemStackTemplate(DamnedSoilMod.DAMNED_SOIL_ITEM.get());
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.BUILDING;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return SERIALIZER;
    }
}
