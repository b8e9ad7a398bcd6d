/*
 * Builds the mob killer item from a shaped crafting pattern provided by DamnedSoilConfig, not from
 * recipe data. There is one shared instance, and its codecs carry no data. The base class drives
 * matching, placement and display by calling pattern() and resultTemplate() here on demand.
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

/** Shaped recipe whose pattern follows {@code DamnedSoilConfig.createMobKillerPattern()}. */
public class ConfigurableMobKillerRecipe extends ConfigurableShapedBlockRecipe {

    /**
     * The one instance; the private constructor rules out others, so every decode resolves to this
     * object.
     */
    public static final ConfigurableMobKillerRecipe INSTANCE = new ConfigurableMobKillerRecipe();

    /**
     * Unit codecs store and send nothing, so the pattern is always taken from the config on the
     * side that evaluates it.
     */
    public static final MapCodec<ConfigurableMobKillerRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigurableMobKillerRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<ConfigurableMobKillerRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    private ConfigurableMobKillerRecipe() {}

    /**
     * Read again on every call. Empty disables the recipe everywhere.
     */
    @Override
    protected Optional<ShapedRecipePattern> pattern() {
        return DamnedSoilConfig.createMobKillerPattern();
    }

    @Override
    protected ItemStackTemplate resultTemplate() {
        return new ItemStackTemplate(DamnedSoilMod.MOB_KILLER_ITEM.get());
    }

    @Override
    public CraftingBookCategory category() {
        // Unlike the two block recipes, which use BUILDING, this one is filed under MISC in the
        // recipe book.
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return SERIALIZER;
    }
}
