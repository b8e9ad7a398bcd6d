/*
 * Checks what booting the mod sets up and how its config behaves: registry entries and the holders
 * bound to them, the default mob killer pattern, reading and correcting the common config file,
 * the rate levels, and the creative tab's contents. Tests that edit the config file write it and
 * call HOST.loadConfigs so the values take effect, then write the earlier text back and reload.
 * In-memory changes are undone by the base class after each test.
 */
package com.ralrefen.damnedsoil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.FlowingFluid;

import org.junit.jupiter.api.Test;

class StartTest extends ModTestBase {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(DamnedSoilMod.MODID, path);
    }

    @Test
    void bootRegistersEverythingAndBindsHolders() {
        // The name is passed as the assertion message, so a failure tells which entry is missing.
        for (String block : List.of("flesh_block", "damned_soil", "mob_killer", "xp")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(id(block)), block);
        }
        for (String item : List.of("flesh_block", "damned_soil", "mob_killer", "xp_bucket")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        }
        assertSame(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), DamnedSoilMod.FLESH_BLOCK.get().asItem());
        assertSame(DamnedSoilMod.MOB_KILLER.get(), BuiltInRegistries.BLOCK.getValue(id("mob_killer")));
        // Exactly eight sound events are expected in the mod's namespace, so adding or removing
        // one means changing this count.
        assertEquals(8, BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .filter(k -> k.getNamespace().equals(DamnedSoilMod.MODID)).count());
        assertTrue(BuiltInRegistries.MENU.containsKey(id("output_config")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("configurable_mob_killer")));
        assertTrue(BuiltInRegistries.PARTICLE_TYPE.containsKey(id("flesh_slime_drip")));
        // The bucket holds the source fluid, whose block is the xp liquid and whose flowing form is xp_flowing.
        FlowingFluid source = (FlowingFluid) DamnedSoilMod.XP_FLUID.get();
        assertSame(source, DamnedSoilMod.XP_BUCKET.get().getContent());
        assertSame(source, DamnedSoilMod.XP_FLUID_BLOCK.get().getFluid());
        assertSame(DamnedSoilMod.XP_FLUID_FLOWING.get(), source.getFlowing());
        // The host was booted with true in the base class, and it reports itself as a client.
        assertTrue(HOST.isClient());
    }

    @Test
    void mobKillerPatternResolvesItsDefaultIngredients() {
        // With the default config the pattern is present and 3x3. Each cell's ingredient must be
        // present, and the first item it lists is compared.
        var pattern = DamnedSoilConfig.createMobKillerPattern().orElseThrow();
        assertEquals(3, pattern.width());
        assertEquals(3, pattern.height());
        List<Item> items = new ArrayList<>();
        for (var ingredient : pattern.ingredients()) {
            items.add(ingredient.map(Ingredient::items).orElseThrow().get(0));
        }
        assertEquals(List.of(Items.IRON_INGOT, Items.CHEST, Items.IRON_INGOT, Items.IRON_BARS, Items.ENDER_PEARL,
                Items.HOPPER, Items.IRON_INGOT, Items.CHEST, Items.IRON_INGOT), items);
    }

    @Test
    void configFileIsWrittenReadAndCorrected() throws Exception {
        var file = HOST.commonConfigFile();
        // The file written at boot holds the default spread level of 3.
        assertTrue(Files.readString(file).contains("spreadRate = 3"));
        String text = Files.readString(file).replace("spreadRate = 3", "spreadRate = 5")
                .replace("mobKillerSlot5 = \"minecraft:ender_pearl\"", "mobKillerSlot5 = \"not an id!\"");
        Files.writeString(file, text);
        HOST.loadConfigs();
        // Level 5 maps to a rate of 10, as in the level table tested below. The invalid slot id is
        // replaced by its default value, and the file is rewritten without the bad text.
        assertEquals(10, DamnedSoilConfig.spreadRate());
        assertEquals("minecraft:ender_pearl", DamnedSoilConfig.CONFIG.mobKillerSlot5.get());
        assertFalse(Files.readString(file).contains("not an id!"));
        // The spread level is set back to 3; the slot line in the file was already corrected by
        // the loader.
        Files.writeString(file, text.replace("spreadRate = 5", "spreadRate = 3"));
        HOST.loadConfigs();
    }

    /**
     * The regex replaces the whole killerXpFluids array, up to its first closing bracket, with the
     * given TOML text, and an invalid activator id is written as well. Each call starts from the
     * same original text, so edits never pile up, and the call returns the list as loaded.
     */
    private static List<? extends String> loadXpFluids(String text, String list) throws Exception {
        Files.writeString(HOST.commonConfigFile(), text.replaceFirst("killerXpFluids = \\[[^]]*]", "killerXpFluids = " + list)
                .replace("activatorItem = \"minecraft:bone_meal\"", "activatorItem = \"Not An Id!\""));
        HOST.loadConfigs();
        return DamnedSoilConfig.CONFIG.killerXpFluids.get();
    }

    @Test
    void xpFluidEntriesNeedAnIdAndARateFrom1To10000AndABadActivatorIdGivesBoneMeal() throws Exception {
        var file = HOST.commonConfigFile();
        String text = Files.readString(file);
        List<? extends String> defaults = DamnedSoilConfig.CONFIG.killerXpFluids.getDefault();
        try {
            // Accepted entry forms: an id alone, or id=rate with optional spaces around the equals
            // sign, with the rate bounds 1 and 10000 included.
            assertEquals(List.of("cyclic:xpjuice = 20", "a:b=10000", "a:b=1", "c:d"),
                    loadXpFluids(text, "[\"cyclic:xpjuice = 20\", \"a:b=10000\", \"a:b=1\", \"c:d\"]"));
            assertEquals("Not An Id!", DamnedSoilConfig.CONFIG.activatorItem.get());
            // The bad activator id is kept as typed, but getActivatorItem resolves it to bone
            // meal.
            assertSame(Items.BONE_MEAL, DamnedSoilConfig.getActivatorItem());
            // Each bad entry in turn (empty rate, 0, 10001, a non-number, an uppercase id, a blank
            // string, a bare number) makes the whole list load as the defaults, even though "c:d"
            // next to it is valid.
            for (String bad : List.of("\"a:b=\"", "\"a:b=0\"", "\"a:b=10001\"", "\"a:b=x\"", "\"A:B=5\"", "\" \"", "5")) {
                assertEquals(defaults, loadXpFluids(text, "[\"c:d\", " + bad + "]"), bad);
            }
            // An empty list is kept as empty rather than replaced by the defaults, and
            // killerXpFluids() also returns empty.
            assertEquals(List.of(), loadXpFluids(text, "[]"));
            assertEquals(List.of(), DamnedSoilConfig.killerXpFluids());
        } finally {
            Files.writeString(file, text);
            HOST.loadConfigs();
        }
    }

    @Test
    void rateLevelsMapToTheirRatesAndDisabledSoilHasNone() {
        // Levels 0 to 5 map to the rates 0, 1, 2, 5, 8 and 10. Spawn runs the levels in reverse,
        // so both lookups are checked in one pass, e.g. at level 2 the spread rate is 2 while the
        // spawn level 3 gives 5.
        int[] rates = {0, 1, 2, 5, 8, 10};
        for (int level = 0; level <= 5; level++) {
            DamnedSoilConfig.CONFIG.spreadRate.set(level);
            DamnedSoilConfig.CONFIG.spawnRate.set(5 - level);
            assertEquals(rates[level], DamnedSoilConfig.spreadRate());
            assertEquals(rates[5 - level], DamnedSoilConfig.spawnRate());
        }
        // Turning off the soil makes both rates 0 whatever their levels are.
        DamnedSoilConfig.CONFIG.enabledDamnedSoil.set(false);
        assertEquals(0, DamnedSoilConfig.spreadRate());
        assertEquals(0, DamnedSoilConfig.spawnRate());
    }

    @Test
    void creativeTabFollowsTheToggles() {
        CreativeModeTab tab = DamnedSoilMod.DAMNED_SOIL_TAB.get();
        // Default tab order: flesh block, damned soil, mob killer, XP bucket.
        assertEquals(List.of(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), DamnedSoilMod.DAMNED_SOIL_ITEM.get(),
                DamnedSoilMod.MOB_KILLER_ITEM.get(), DamnedSoilMod.XP_BUCKET.get()), displayed(tab));
        DamnedSoilConfig.CONFIG.enabledFleshBlock.set(false);
        assertFalse(displayed(tab).contains(DamnedSoilMod.FLESH_BLOCK_ITEM.get()));
        DamnedSoilConfig.CONFIG.enabledFleshBlock.set(true);
        DamnedSoilConfig.CONFIG.enabledMobKiller.set(false);
        // Turning off the mob killer hides both the mob killer and the XP bucket.
        assertEquals(List.of(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), DamnedSoilMod.DAMNED_SOIL_ITEM.get()), displayed(tab));
    }

    /**
     * The contents are rebuilt on each call, so toggles changed since the previous build show up
     * in the list.
     */
    private static List<Item> displayed(CreativeModeTab tab) {
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> items = new ArrayList<>();
        for (ItemStack stack : tab.getDisplayItems()) {
            items.add(stack.getItem());
        }
        assertNotNull(items);
        return items;
    }
}
