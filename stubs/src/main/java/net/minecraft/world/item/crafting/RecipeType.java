// Stand-in for Minecraft's RecipeType: a registered kind of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class RecipeType<T extends Recipe<?>> {
    /**
     * Only crafting exists here; the game also has smelting, stonecutting and more.
     */
    public static final RecipeType<CustomRecipe> CRAFTING = register("crafting");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, Identifier.withDefaultNamespace(name), new RecipeType<>(name));
    }

    @Override
    public String toString() {
        return name;
    }
}
