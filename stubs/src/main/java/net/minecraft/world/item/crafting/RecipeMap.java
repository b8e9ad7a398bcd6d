// Stand-in for Minecraft's RecipeMap: the loaded recipes, asked by type and input.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.level.Level;

public final class RecipeMap {
    private final List<RecipeHolder<?>> recipes;

    public RecipeMap(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public List<RecipeHolder<?>> values() {
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        // This has no empty-input check, while the game returns no recipes for an empty input.
        return recipes.stream()
                .filter(holder -> holder.value().getType() == type)
                .map(holder -> (RecipeHolder<T>) holder)
                .filter(holder -> holder.value().matches(input, level));
    }
}
