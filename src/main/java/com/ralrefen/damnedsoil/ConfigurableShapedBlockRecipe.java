/*
 * Implements a shaped crafting recipe whose grid comes from a subclass on every call instead of
 * being fixed when the recipe is built. Matching, recipe-book placement and the displayed grid all
 * call pattern() afresh. As a result, an empty pattern switches the recipe off everywhere at once:
 * it never matches, cannot be placed, and has no display entries. The crafted stack is created
 * from resultTemplate() without looking at the grid.
 */
package com.ralrefen.damnedsoil;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/**
 * Shared behaviour for the block recipes whose pattern comes from the config; only the
 * pattern source, the output and the book category differ.
 */
abstract class ConfigurableShapedBlockRecipe extends CustomRecipe {

    /** The configured pattern, or empty when there is none. */
    protected abstract Optional<ShapedRecipePattern> pattern();

    /** The result, used both for crafting and for the recipe book display. */
    protected abstract ItemStackTemplate resultTemplate();

    /**
     * An empty pattern yields false, so the recipe stays inert until the config provides a shape.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern().map(p -> p.matches(input)).orElse(false);
    }

    /**
     * The grid is not read: matches() has already checked it, and the output is the same for every
     * matching grid.
     */
    @Override
    public ItemStack assemble(CraftingInput input) {
        return resultTemplate().create();
    }

    /**
     * Not special, so the recipe book treats it like an ordinary shaped recipe and shows its
     * unlock notification.
     */
    @Override public boolean isSpecial()            { return false; }
    @Override public boolean showNotification()     { return true;  }

    public abstract CraftingBookCategory category();

    /**
     * Each empty optional cell becomes an empty placement slot. With no pattern, NOT_PLACEABLE
     * keeps the book from auto-filling the grid.
     */
    @Override
    public PlacementInfo placementInfo() {
        return pattern()
                .map(p -> PlacementInfo.createFromOptionals(p.ingredients()))
                .orElse(PlacementInfo.NOT_PLACEABLE);
    }

    /**
     * Emits one shaped display, mapping empty cells to SlotDisplay.Empty so the list keeps one
     * entry per cell in row order. For example, a 2x2 pattern with one blank cell gives four
     * entries, one of them Empty. The crafting table is shown as the station.
     */
    @Override
    public List<RecipeDisplay> display() {
        return pattern()
                .map(pattern -> List.<RecipeDisplay>of(new ShapedCraftingRecipeDisplay(
                        pattern.width(), pattern.height(),
                        pattern.ingredients().stream()
                                .map(opt -> opt.<SlotDisplay>map(Ingredient::display)
                                              .orElse(SlotDisplay.Empty.INSTANCE))
                                .toList(),
                        new SlotDisplay.ItemStackSlotDisplay(resultTemplate()),
                        new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE))))
                .orElse(List.of());
    }
}
