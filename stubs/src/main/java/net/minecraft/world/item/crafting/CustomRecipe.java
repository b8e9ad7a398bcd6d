// Stand-in for Minecraft's CustomRecipe: a crafting-table recipe written in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements Recipe<CraftingInput> {
    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();

    @Override
    public RecipeType<CustomRecipe> getType() {
        // Here CRAFTING holds CustomRecipe, where the game's holds CraftingRecipe.
        return RecipeType.CRAFTING;
    }

    public abstract CraftingBookCategory category();

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
