// Stand-in for Minecraft's ShapedRecipePattern: a shape of ingredients, matched anywhere in the grid and mirrored.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;

    private ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
    }

    /** Rows of key symbols, ' ' for an empty cell; empty outer rows and columns are cut off. */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        int top = Integer.MAX_VALUE, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < pattern.length; y++) {
            for (int x = 0; x < pattern[y].length(); x++) {
                if (pattern[y].charAt(x) != ' ') {
                    top = Math.min(top, y);
                    bottom = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0) throw new IllegalArgumentException("Empty pattern");
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // Shorter rows are padded with empty cells, where the game's recipe codec rejects
                // rows of unequal width.
                char c = x < pattern[y].length() ? pattern[y].charAt(x) : ' ';
                if (c == ' ') {
                    cells.add(Optional.empty());
                } else {
                    // Key symbols that the pattern never uses are ignored here, while the game
                    // rejects them.
                    Ingredient ingredient = key.get(c);
                    if (ingredient == null) throw new IllegalArgumentException("Pattern references undefined symbol '" + c + "'");
                    cells.add(Optional.of(ingredient));
                }
            }
        }
        return new ShapedRecipePattern(right - left + 1, bottom - top + 1, cells);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }

    /** The non-empty part of the grid must be exactly this shape (or its mirror image). */
    public boolean matches(CraftingInput input) {
        int top = Integer.MAX_VALUE, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                if (!input.getItem(x, y).isEmpty()) {
                    top = Math.min(top, y);
                    bottom = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0 || right - left + 1 != width || bottom - top + 1 != height) return false;
        return matches(input, left, top, false) || matches(input, left, top, true);
    }

    private boolean matches(CraftingInput input, int left, int top, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(left + x, top + y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) return false;
            }
        }
        return true;
    }
}
