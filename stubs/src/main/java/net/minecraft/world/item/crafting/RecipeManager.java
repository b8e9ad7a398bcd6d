// Stand-in for Minecraft's RecipeManager: holds the level's recipes and finds the one that matches.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public class RecipeManager {
    private RecipeMap recipes = new RecipeMap(List.of());

    public void replaceRecipes(List<RecipeHolder<?>> holders) {
        recipes = new RecipeMap(holders);
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
