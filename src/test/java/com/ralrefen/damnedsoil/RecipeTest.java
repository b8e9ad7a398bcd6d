/*
 * Checks the mod's crafting recipes against the level's real recipe lookup in a fresh world. Each
 * test fills a 3x3 grid through craft, which asks the level for the first matching crafting recipe
 * and assembles it, or returns an empty stack when none matches. Config values are changed in
 * memory through the config spec or by rewriting the common config file and reloading it. The base
 * class puts every config value back to its default after each test, and file edits are written
 * back in finally blocks so later tests read the original file.
 */
package com.ralrefen.damnedsoil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

class RecipeTest extends ModTestBase {
    /**
     * Single-letter aliases keep the grids short; every grid passed to craft lists nine cells row
     * by row, starting at the top left.
     */
    private static final Item F = Items.ROTTEN_FLESH, I = Items.IRON_INGOT, C = Items.CHEST, B = Items.IRON_BARS,
            E = Items.ENDER_PEARL, H = Items.HOPPER, D = Items.DIRT;

    /**
     * A null cell becomes ItemStack.EMPTY, so gaps can be written as null; the grid must hold
     * exactly nine entries to fit the 3x3 input.
     */
    private ItemStack craft(Item... grid) {
        CraftingInput input = CraftingInput.of(3, 3,
                Arrays.stream(grid).map(i -> i == null ? ItemStack.EMPTY : new ItemStack(i)).toList());
        // Only the first matching holder is assembled; no match gives ItemStack.EMPTY, which the
        // tests use to mean "does not craft".
        return world.level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, world.level)
                .map(h -> h.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    private static Item[] nine(Item item) {
        return Collections.nCopies(9, item).toArray(new Item[0]);
    }

    private static void assertCrafts(Item expected, ItemStack result) {
        assertSame(expected, result.getItem());
        assertEquals(1, result.getCount());
    }

    /**
     * The recipe is looked up by key in the mod's namespace, and orElseThrow fails the test if
     * that key is not registered.
     */
    private Recipe<?> recipe(String path) {
        return world.level.recipeAccess().byKey(ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath(DamnedSoilMod.MODID, path))).orElseThrow().value();
    }

    @Test
    void nineRottenFleshCraftAFleshBlock() {
        assertCrafts(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), craft(nine(F)));
        // With the centre cell empty, eight flesh do not match, so each of the nine cells is
        // required.
        assertTrue(craft(F, F, F, F, null, F, F, F, F).isEmpty());
    }

    @Test
    void mobKillerGridCraftsAMobKiller() {
        assertCrafts(DamnedSoilMod.MOB_KILLER_ITEM.get(), craft(I, C, I, B, E, H, I, C, I));
        // Hopper and bars swap sides while the rest of the grid is symmetric, so the mirrored
        // layout also crafts.
        assertCrafts(DamnedSoilMod.MOB_KILLER_ITEM.get(), craft(I, C, I, H, E, B, I, C, I));
        assertTrue(craft(I, C, I, B, Items.DIAMOND, H, I, C, I).isEmpty());
    }

    @Test
    void damnedSoilCraftsOnlyWhenTheConfigFileSetsItsGrid() throws Exception {
        Item[] grid = {D, F, D, F, D, F, D, F, D};
        // With the default config the damned soil recipe is off, so this grid crafts nothing
        // before the file is edited.
        assertTrue(craft(grid).isEmpty());
        var file = HOST.commonConfigFile();
        String text = Files.readString(file);
        // The replacements only take effect if the file holds these exact key texts; if they are
        // absent the text stays unchanged and the craft after the reload fails.
        String edited = text.replace("damnedSoilRecipeEnabled = false", "damnedSoilRecipeEnabled = true");
        // Odd slots become dirt and even slots rotten flesh, e.g. slot 1 dirt, slot 2
        // rotten_flesh, which matches the D,F,D,... grid above.
        for (int slot = 1; slot <= 9; slot++) {
            edited = edited.replace("damnedSoilSlot" + slot + " = \"\"",
                    "damnedSoilSlot" + slot + " = \"minecraft:" + (slot % 2 == 1 ? "dirt" : "rotten_flesh") + "\"");
        }
        try {
            Files.writeString(file, edited);
            HOST.loadConfigs();
            assertCrafts(DamnedSoilMod.DAMNED_SOIL_ITEM.get(), craft(grid));
            // Nine dirt does not match the configured grid, so the recipe follows the slots rather
            // than accepting any dirt layout.
            assertTrue(craft(nine(D)).isEmpty());
        } finally {
            // The original text is written back and reloaded even when an assertion fails, so the
            // next test sees the default config.
            Files.writeString(file, text);
            HOST.loadConfigs();
        }
    }

    @Test
    void unknownSlotItemsFallBackAndTogglesRemoveTheMobKillerRecipe() {
        // Slot 1 is set to dirt but slot 5 to an unknown id; the asserts show that the whole
        // configured grid is then ignored: nine flesh still crafts and dirt in slot 1 does not.
        DamnedSoilConfig.CONFIG.fleshSlot1.set("minecraft:dirt");
        DamnedSoilConfig.CONFIG.fleshSlot5.set("minecraft:no_such_item");
        // One unknown id in mob killer slot 5 leaves the default mob killer grid working as well.
        DamnedSoilConfig.CONFIG.mobKillerSlot5.set("minecraft:no_such_item");
        assertCrafts(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), craft(nine(F)));
        assertTrue(craft(D, F, F, F, F, F, F, F, F).isEmpty());
        Item[] killer = {I, C, I, B, E, H, I, C, I};
        assertCrafts(DamnedSoilMod.MOB_KILLER_ITEM.get(), craft(killer));
        // Turning off the mob killer removes its recipe, and so does turning off only its recipe
        // toggle on the next lines.
        DamnedSoilConfig.CONFIG.enabledMobKiller.set(false);
        assertTrue(craft(killer).isEmpty());
        DamnedSoilConfig.CONFIG.enabledMobKiller.set(true);
        DamnedSoilConfig.CONFIG.mobKillerRecipeEnabled.set(false);
        assertTrue(craft(killer).isEmpty());
    }

    @Test
    void recipeBookGetsPlacementAndShapedDisplayOnlyWithAPattern() {
        Recipe<?> flesh = recipe("flesh_block");
        // The flesh block recipe gives the recipe book nine placement ingredients and a shaped 3x3
        // display that names the crafting table as its station.
        assertEquals(9, flesh.placementInfo().ingredients().size());
        assertFalse(flesh.placementInfo().isImpossibleToPlace());
        assertEquals(List.of(new ShapedCraftingRecipeDisplay(3, 3,
                Collections.nCopies(9, new SlotDisplay.ItemSlotDisplay(F)),
                new SlotDisplay.ItemStackSlotDisplay(new ItemStackTemplate(DamnedSoilMod.FLESH_BLOCK_ITEM.get())),
                new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE))), flesh.display());
        Recipe<?> soil = recipe("damned_soil");
        // The damned soil recipe is off by default, so it cannot be placed and has no display.
        assertSame(PlacementInfo.NOT_PLACEABLE, soil.placementInfo());
        assertEquals(List.of(), soil.display());
        // The same recipe object is read again after the config changes, so its display and
        // placement follow the current slot values. Slots 1 and 9 map to indices 0 and 8, unset
        // cells show as SlotDisplay.Empty, the centre placement slot (index 4) is empty, and only
        // the two set cells count as ingredients.
        DamnedSoilConfig.CONFIG.damnedSoilRecipeEnabled.set(true);
        DamnedSoilConfig.CONFIG.damnedSoilSlot1.set("minecraft:dirt");
        DamnedSoilConfig.CONFIG.damnedSoilSlot9.set("minecraft:dirt");
        var display = (ShapedCraftingRecipeDisplay) soil.display().get(0);
        assertEquals(SlotDisplay.Empty.INSTANCE, display.ingredients().get(1));
        assertEquals(new SlotDisplay.ItemSlotDisplay(D), display.ingredients().get(8));
        assertEquals(Optional.empty(), soil.placementInfo().slots().get(4));
        assertEquals(2, soil.placementInfo().ingredients().size());
        // Index 5 is the right cell of the middle row, which holds the hopper in the default mob
        // killer grid.
        assertEquals(new SlotDisplay.ItemSlotDisplay(H),
                ((ShapedCraftingRecipeDisplay) recipe("mob_killer").display().get(0)).ingredients().get(5));
    }

    /**
     * Sets every config value whose last path element starts with the prefix, e.g. "fleshSlot"
     * reaches fleshSlot1 to fleshSlot9; the cast assumes those values hold strings.
     */
    @SuppressWarnings("unchecked")
    private static void slots(String prefix, String id) {
        for (var value : DamnedSoilConfig.SPEC.getValues()) {
            if (value.getPath().get(value.getPath().size() - 1).startsWith(prefix)) {
                ((ModConfigSpec.ConfigValue<String>) value).set(id);
            }
        }
    }

    @Test
    void blankGridsFallBackAndSlotIdsAreTrimmed() {
        // Ids padded with spaces still resolve after trimming, so nine dirt now crafts the flesh
        // block and nine flesh no longer does.
        slots("fleshSlot", " minecraft:dirt ");
        assertCrafts(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), craft(nine(D)));
        assertTrue(craft(nine(F)).isEmpty());
        // An all-empty grid falls back to the default, and nine flesh crafts again.
        slots("fleshSlot", "");
        assertCrafts(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), craft(nine(F)));
        // A grid of blank strings is treated like an empty one, and the default mob killer grid
        // still crafts.
        slots("mobKillerSlot", " ");
        assertCrafts(DamnedSoilMod.MOB_KILLER_ITEM.get(), craft(I, C, I, B, E, H, I, C, I));
        // Enabling the damned soil recipe with every slot blank gives no display and no match, so
        // a blank damned soil grid means no recipe at all.
        DamnedSoilConfig.CONFIG.damnedSoilRecipeEnabled.set(true);
        assertEquals(List.of(), recipe("damned_soil").display());
        assertTrue(craft(nine(D)).isEmpty());
    }
}
