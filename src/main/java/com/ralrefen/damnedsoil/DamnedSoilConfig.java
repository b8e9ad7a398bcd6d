/*
 * Defines the mod's settings as a NeoForge ModConfigSpec and exposes them through static accessors
 * that the rest of the mod reads. The constructor adds entries to a ModConfigSpec.Builder in
 * sections: block toggles, three 3x3 recipe grids, ungrouped gameplay values, and mob killer
 * machine settings. The static block passes that constructor to configure, which produces both the
 * instance holding the value handles and the spec. The recipe accessors check the block and recipe
 * toggles, then turn nine slot strings into a ShapedRecipePattern through createPattern, which
 * returns a hard-coded default pattern or empty when the configured grid cannot be used. The rate
 * accessors turn the 0–5 levels into other numbers through mapRateLevel and return 0 when damned
 * soil is disabled.
 */
package com.ralrefen.damnedsoil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Config for the Damned Soil mod.
 */
public final class DamnedSoilConfig {
    /**
     * The single instance built in the static block; every static accessor reads its value handles
     * through this field.
     */
    public static final DamnedSoilConfig CONFIG;
    /**
     * The spec built in the same configure call as CONFIG, so both describe the same entries.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Value for a blank grid slot; it is the default for every damned soil slot, and createPattern
     * also uses it in place of a null slot.
     */
    private static final String EMPTY = "";
    private static final String ROTTEN_FLESH = "minecraft:rotten_flesh";
    private static final String IRON_INGOT = "minecraft:iron_ingot";
    private static final String IRON_BARS = "minecraft:iron_bars";
    private static final String ENDER_PEARL = "minecraft:ender_pearl";
    private static final String CHEST = "minecraft:chest";
    private static final String HOPPER = "minecraft:hopper";

    /**
     * Pattern symbols are handed out in this order, one per distinct item in the order items first
     * appear, so nine letters cover a grid where every cell holds a different item.
     */
    private static final char[] KEY_CHARS = "ABCDEFGHI".toCharArray();

    // Must be initialized before the static block below builds the spec.
    private static final List<String> DEFAULT_XP_FLUIDS = List.of(
            "justdirethings:xp_fluid",
            "industrialforegoing:essence",
            "mob_grinding_utils:fluid_xp",
            "cyclic:xpjuice",
            "create_enchantment_industry:experience",
            "enderio:xp_juice",
            "cofh_core:experience",
            "pneumaticcraft:memory_essence",
            "reliquary:xp_juice_still",
            "sophisticatedcore:xp_juice",
            "damnedsoil:xp"
    );

    static {
        // configure calls the private constructor with a new builder, so every handle field is set
        // before the spec is built; getLeft returns that instance and getRight returns the
        // finished spec.
        Pair<DamnedSoilConfig, ModConfigSpec> pair = new ModConfigSpec.Builder()
                .configure(DamnedSoilConfig::new);
        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * The three block toggles are also read by the recipe-availability and rate accessors, so
     * turning a block off disables its recipe and, for damned soil, its spread and spawn rates.
     */
    public final ModConfigSpec.BooleanValue enabledFleshBlock;
    public final ModConfigSpec.BooleanValue enabledDamnedSoil;
    public final ModConfigSpec.BooleanValue enabledMobKiller;
    public final ModConfigSpec.BooleanValue fleshRecipeEnabled;
    /**
     * Slot N holds an item id string for grid row (N-1)/3 and column (N-1)%3; for example, slot 6
     * is row 1, column 2, the middle-right cell.
     */
    public final ModConfigSpec.ConfigValue<String> fleshSlot1;
    public final ModConfigSpec.ConfigValue<String> fleshSlot2;
    public final ModConfigSpec.ConfigValue<String> fleshSlot3;
    public final ModConfigSpec.ConfigValue<String> fleshSlot4;
    public final ModConfigSpec.ConfigValue<String> fleshSlot5;
    public final ModConfigSpec.ConfigValue<String> fleshSlot6;
    public final ModConfigSpec.ConfigValue<String> fleshSlot7;
    public final ModConfigSpec.ConfigValue<String> fleshSlot8;
    public final ModConfigSpec.ConfigValue<String> fleshSlot9;
    /**
     * Stored as a raw id; getActivatorItem resolves it and uses bone meal when the id cannot be
     * resolved.
     */
    public final ModConfigSpec.ConfigValue<String> activatorItem;
    public final ModConfigSpec.BooleanValue damnedSoilRecipeEnabled;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot1;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot2;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot3;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot4;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot5;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot6;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot7;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot8;
    public final ModConfigSpec.ConfigValue<String> damnedSoilSlot9;
    public final ModConfigSpec.BooleanValue mobKillerRecipeEnabled;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot1;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot2;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot3;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot4;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot5;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot6;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot7;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot8;
    public final ModConfigSpec.ConfigValue<String> mobKillerSlot9;
    public final ModConfigSpec.BooleanValue destroyInSunlight;
    public final ModConfigSpec.BooleanValue visualFeedback;
    public final ModConfigSpec.BooleanValue ambientParticles;
    /**
     * Raw level 0–5 as written in the file; callers should use spreadRate(), which maps the level
     * and respects the damned soil toggle.
     */
    public final ModConfigSpec.IntValue spreadRate;
    public final ModConfigSpec.IntValue maxClusterSize;
    public final ModConfigSpec.IntValue spawnRate;
    public final ModConfigSpec.IntValue maxHostilesNearby;
    public final ModConfigSpec.IntValue hostileCheckRadius;
    public final ModConfigSpec.IntValue minPlayerDistance;
    public final ModConfigSpec.IntValue killerAttackIntervalTicks;
    public final ModConfigSpec.IntValue killerMaxWorkingArea;
    public final ModConfigSpec.BooleanValue killerWeaponDurability;
    public final ModConfigSpec.IntValue killerXpCapacity;
    public final ModConfigSpec.ConfigValue<String> killerXpFluid;
    public final ModConfigSpec.IntValue killerXpDefaultMbPerXp;
    /**
     * Each entry is an id with an optional "=mbPerXp" suffix, checked entry by entry by
     * isValidXpFluidEntry.
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> killerXpFluids;
    public final ModConfigSpec.BooleanValue lootVoidingAllowed;
    public final ModConfigSpec.BooleanValue hideIncompatibleOptions;

    /**
     * The order of the define calls between push and pop decides which TOML table each entry
     * belongs to, so a new entry must be added inside the push/pop pair of the section it belongs
     * to.
     */
    private DamnedSoilConfig(ModConfigSpec.Builder builder) {
        builder.comment(
                "Damned Soil settings.",
                "Gameplay options apply on the logical server only: singleplayer, LAN host, or dedicated server.",
                "On a dedicated server, edit that server's config/damnedsoil-common.toml."
        );

        builder.comment("Enable or disable each block (creative tab, recipes, and gameplay).")
                .translation("damnedsoil.configuration.blocks")
                .push("blocks");
        enabledFleshBlock = builder.comment("If false, the flesh block is hidden from the creative tab, cannot be crafted, and cannot be activated.")
                .define("enabledFleshBlock", true);
        enabledDamnedSoil = builder.comment("If false, damned soil is hidden from the creative tab, cannot be crafted, and will not spread or spawn mobs.")
                .define("enabledDamnedSoil", true);
        enabledMobKiller = builder.comment("If false, the mob killer is hidden from the creative tab, cannot be crafted, and will not attack.")
                .define("enabledMobKiller", true);
        builder.pop();

        builder.comment("Flesh block crafting recipe (3x3 grid) and activator item.")
                .translation("damnedsoil.configuration.fleshRecipe")
                .push("fleshRecipe");
        // gameRestart marks the entry as needing a restart, because the recipe patterns are built
        // from these values rather than read every tick.
        fleshRecipeEnabled = builder.comment("If false, the flesh block crafting recipe is unavailable.")
                .gameRestart()
                .define("fleshRecipeEnabled", true);
        // Each of the nine flesh slots defaults to rotten flesh, which matches the all-F grid in
        // defaultFleshPattern.
        fleshSlot1 = defineCraftSlot(builder, "fleshSlot1", "top-left", ROTTEN_FLESH);
        fleshSlot2 = defineCraftSlot(builder, "fleshSlot2", "top-center", ROTTEN_FLESH);
        fleshSlot3 = defineCraftSlot(builder, "fleshSlot3", "top-right", ROTTEN_FLESH);
        fleshSlot4 = defineCraftSlot(builder, "fleshSlot4", "middle-left", ROTTEN_FLESH);
        fleshSlot5 = defineCraftSlot(builder, "fleshSlot5", "center", ROTTEN_FLESH);
        fleshSlot6 = defineCraftSlot(builder, "fleshSlot6", "middle-right", ROTTEN_FLESH);
        fleshSlot7 = defineCraftSlot(builder, "fleshSlot7", "bottom-left", ROTTEN_FLESH);
        fleshSlot8 = defineCraftSlot(builder, "fleshSlot8", "bottom-center", ROTTEN_FLESH);
        fleshSlot9 = defineCraftSlot(builder, "fleshSlot9", "bottom-right", ROTTEN_FLESH);
        activatorItem = builder.comment("Item id used on a flesh block to convert it into damned soil. Default: minecraft:bone_meal")
                .gameRestart()
                .define("activatorItem", "minecraft:bone_meal");
        builder.pop();

        builder.comment(
                "Damned soil crafting recipe (3x3 grid).",
                "Disabled by default — players are expected to convert flesh blocks instead."
        )
                .translation("damnedsoil.configuration.damnedSoilRecipe")
                .push("damnedSoilRecipe");
        // The damned soil recipe is off by default, and all nine slots default to blank, so
        // turning it on without filling a slot still produces no pattern.
        damnedSoilRecipeEnabled = builder.comment("If false, the damned soil crafting recipe is unavailable. Default: false.")
                .gameRestart()
                .define("damnedSoilRecipeEnabled", false);
        damnedSoilSlot1 = defineCraftSlot(builder, "damnedSoilSlot1", "top-left", EMPTY);
        damnedSoilSlot2 = defineCraftSlot(builder, "damnedSoilSlot2", "top-center", EMPTY);
        damnedSoilSlot3 = defineCraftSlot(builder, "damnedSoilSlot3", "top-right", EMPTY);
        damnedSoilSlot4 = defineCraftSlot(builder, "damnedSoilSlot4", "middle-left", EMPTY);
        damnedSoilSlot5 = defineCraftSlot(builder, "damnedSoilSlot5", "center", EMPTY);
        damnedSoilSlot6 = defineCraftSlot(builder, "damnedSoilSlot6", "middle-right", EMPTY);
        damnedSoilSlot7 = defineCraftSlot(builder, "damnedSoilSlot7", "bottom-left", EMPTY);
        damnedSoilSlot8 = defineCraftSlot(builder, "damnedSoilSlot8", "bottom-center", EMPTY);
        damnedSoilSlot9 = defineCraftSlot(builder, "damnedSoilSlot9", "bottom-right", EMPTY);
        builder.pop();

        builder.comment(
                "Mob killer crafting recipe (3x3 grid).",
                "Default: I C I / B E H / I C I  (iron ingots, 2 chests, iron bars, ender pearl, hopper)."
        )
                .translation("damnedsoil.configuration.mobKillerRecipe")
                .push("mobKillerRecipe");
        mobKillerRecipeEnabled = builder.comment("If false, the mob killer crafting recipe is unavailable.")
                .gameRestart()
                .define("mobKillerRecipeEnabled", true);
        // The defaults give the grid ICI / BEH / ICI, the same layout as defaultMobKillerPattern.
        mobKillerSlot1 = defineCraftSlot(builder, "mobKillerSlot1", "top-left", IRON_INGOT);
        mobKillerSlot2 = defineCraftSlot(builder, "mobKillerSlot2", "top-center", CHEST);
        mobKillerSlot3 = defineCraftSlot(builder, "mobKillerSlot3", "top-right", IRON_INGOT);
        mobKillerSlot4 = defineCraftSlot(builder, "mobKillerSlot4", "middle-left", IRON_BARS);
        mobKillerSlot5 = defineCraftSlot(builder, "mobKillerSlot5", "center", ENDER_PEARL);
        mobKillerSlot6 = defineCraftSlot(builder, "mobKillerSlot6", "middle-right", HOPPER);
        mobKillerSlot7 = defineCraftSlot(builder, "mobKillerSlot7", "bottom-left", IRON_INGOT);
        mobKillerSlot8 = defineCraftSlot(builder, "mobKillerSlot8", "bottom-center", CHEST);
        mobKillerSlot9 = defineCraftSlot(builder, "mobKillerSlot9", "bottom-right", IRON_INGOT);
        builder.pop();

        // This entry and the ones after it up to minPlayerDistance come after the recipe section's
        // pop and before the machines push, so they sit at the top level of the file.
        destroyInSunlight = builder.comment("If true, damned soil with a clear view of the sky burns away into dirt during daytime.")
                .define("destroyInSunlight", true);
        visualFeedback = builder.comment(
                "Particles and sounds for spread, mob spawn, sunlight burn, and flesh activation.",
                "Disable on very large farms if you want fewer network particle packets."
        )
                .define("visualFeedback", true);
        ambientParticles = builder.comment(
                "Idle client-side particles on damned soil (only when dark enough to be active) and flesh blocks.",
                "Safe to disable for performance on huge farms."
        )
                .define("ambientParticles", true);
        // defineInRange bounds the stored level to 0–5; the value the game uses comes from
        // mapRateLevel.
        spreadRate = builder.comment(
                "How aggressively damned soil spreads onto nearby dirt-like blocks (and flesh blocks) in darkness.",
                "0 = disabled, 1 = very slow, 2 = slow, 3 = normal, 4 = fast, 5 = fastest.",
                "Distances are in blocks (1 block = 1 meter), not chunks."
        )
                .defineInRange("spreadRate", 3, 0, 5);
        // The range allows 0 through 1024; the accessor returns the stored number unchanged.
        maxClusterSize = builder.comment(
                "Stops spreading when this many damned soil blocks are already within 4 blocks (meters).",
                "0 = no limit. Count uses a small local area, not chunks."
        )
                .defineInRange("maxClusterSize", 48, 0, 1024);
        spawnRate = builder.comment(
                "How often each damned soil block tries to spawn a hostile mob (not block spread).",
                "0 = disabled, 1 = very slow, 2 = slow, 3 = normal, 4 = fast, 5 = fastest."
        )
                .defineInRange("spawnRate", 3, 0, 5);
        maxHostilesNearby = builder.comment(
                "Spawning pauses when this many monster-category mobs are already within hostileCheckRadius.",
                "0 = disabled (no nearby-hostile cap). Radius is in blocks/meters, not chunks."
        )
                .defineInRange("maxHostilesNearby", 24, 0, 256);
        // The minimum is 4, so the radius used for the hostile cap is never below 4 blocks.
        hostileCheckRadius = builder.comment("Radius in blocks/meters (not chunks) used when counting nearby hostiles for the spawn cap.")
                .defineInRange("hostileCheckRadius", 16, 4, 64);
        minPlayerDistance = builder.comment(
                "Do not spawn if a non-spectator player is closer than this many blocks/meters (not chunks).",
                "0 = no limit. Default 1."
        )
                .defineInRange("minPlayerDistance", 1, 0, 64);

        builder.comment("Mob killer settings.")
                .translation("damnedsoil.configuration.machines")
                .push("machines");
        // The range is 1–200, so the interval is never zero.
        killerAttackIntervalTicks = builder.comment("Ticks between mob killer attack waves (20 ticks ≈ 1 second). Default 20.")
                .defineInRange("killerAttackIntervalTicks", 20, 1, 200);
        // The working radius is derived from this value in killerMaxWorkingRadius.
        killerMaxWorkingArea = builder.comment(
                "Maximum working-area size in blocks along each axis (odd sizes work best with the radius UI).",
                "Default 5 → at most a 5×5×5 volume (radius 2). Range 1–33."
        )
                .defineInRange("killerMaxWorkingArea", 5, 1, 33);
        killerWeaponDurability = builder.comment("If true, successful hits damage the slotted weapon (Unbreaking applies). Default false.")
                .define("killerWeaponDurability", false);
        // The lower bound is 100 and the default is the largest int, so the capacity is always at
        // least 100.
        killerXpCapacity = builder.comment("Maximum XP points the mob killer can store. Default is Integer.MAX_VALUE (effectively unlimited).")
                .defineInRange("killerXpCapacity", Integer.MAX_VALUE, 100, Integer.MAX_VALUE);
        killerXpFluid = builder.comment(
                "Default liquid XP fluid for mob killers: \"auto\" or a fluid id (e.g. justdirethings:xp_fluid).",
                "auto picks the first present fluid from killerXpFluids (then tagged XP fluids), skipping built-in until last.",
                "Each machine can still cycle its own fluid in the output GUI."
        )
                .define("killerXpFluid", "auto");
        // The range is 1–10,000, the same bounds isValidXpFluidEntry applies to an explicit "=mb"
        // suffix.
        killerXpDefaultMbPerXp = builder.comment(
                "Default millibuckets per XP point when a killerXpFluids entry omits =mb,",
                "and for experience-tagged fluids appended after the list. Common convention is 20."
        )
                .defineInRange("killerXpDefaultMbPerXp", 20, 1, 10_000);
        // defineListAllowEmpty accepts an empty list, validates each element with
        // isValidXpFluidEntry, and uses the supplier's text as the placeholder for new elements.
        killerXpFluids = builder.comment(
                "Ordered XP fluid catalog for the mob killer GUI and Auto preference.",
                "Each entry is \"namespace:path\" or \"namespace:path=mbPerXp\" (e.g. justdirethings:xp_fluid=20).",
                "Order is cycle / Auto priority. Still fluids from the experience tag not listed here are appended",
                "using killerXpDefaultMbPerXp. Empty list falls back to damnedsoil:xp only."
        )
                .defineListAllowEmpty("killerXpFluids", DEFAULT_XP_FLUIDS, () -> "modid:fluid_id", DamnedSoilConfig::isValidXpFluidEntry);
        lootVoidingAllowed = builder.comment("If false, the mob killer never voids items even when its void toggle is on.")
                .define("lootVoidingAllowed", true);
        hideIncompatibleOptions = builder.comment(
                "If true (default), hide GUI options that need missing mods — unavailable XP fluids,",
                "Apotheosis gems filter, etc. Set false while testing to see every option including missing ones."
        )
                .define("hideIncompatibleOptions", true);
        // Closes the machines section opened above; nothing after this point is defined.
        builder.pop();
    }

    /**
     * Gives each recipe slot the same comment with its position, marks it as needing a restart,
     * and validates it with isValidSlotItem. An id that parses but names no item passes validation
     * here and is caught only later, when createPattern resolves it.
     */
    private static ModConfigSpec.ConfigValue<String> defineCraftSlot(
            ModConfigSpec.Builder builder,
            String name,
            String position,
            String defaultValue
    ) {
        return builder.comment(
                "Crafting slot (" + position + ").",
                "Item id such as minecraft:iron_bars. Leave blank for an empty slot.",
                "Layout: 1 2 3 / 4 5 6 / 7 8 9"
        )
                .gameRestart()
                .define(name, defaultValue, DamnedSoilConfig::isValidSlotItem);
    }

    public static boolean fleshBlockEnabled() {
        return CONFIG.enabledFleshBlock.get();
    }

    public static boolean damnedSoilEnabled() {
        return CONFIG.enabledDamnedSoil.get();
    }

    public static boolean mobKillerEnabled() {
        return CONFIG.enabledMobKiller.get();
    }

    /**
     * Both toggles must be on; for example, enabledFleshBlock false with fleshRecipeEnabled true
     * gives false.
     */
    public static boolean fleshRecipeAvailable() {
        return fleshBlockEnabled() && CONFIG.fleshRecipeEnabled.get();
    }

    public static boolean damnedSoilRecipeAvailable() {
        return damnedSoilEnabled() && CONFIG.damnedSoilRecipeEnabled.get();
    }

    public static boolean mobKillerRecipeAvailable() {
        return mobKillerEnabled() && CONFIG.mobKillerRecipeEnabled.get();
    }

    /**
     * Returns empty when the recipe is unavailable. Otherwise it passes the slots in order 1–9 and
     * supplies the all-rotten-flesh pattern as the fallback when the configured grid cannot be
     * built.
     */
    public static Optional<ShapedRecipePattern> createFleshBlockPattern() {
        if (!fleshRecipeAvailable()) {
            return Optional.empty();
        }
        return createPattern(
                List.of(
                        CONFIG.fleshSlot1.get(),
                        CONFIG.fleshSlot2.get(),
                        CONFIG.fleshSlot3.get(),
                        CONFIG.fleshSlot4.get(),
                        CONFIG.fleshSlot5.get(),
                        CONFIG.fleshSlot6.get(),
                        CONFIG.fleshSlot7.get(),
                        CONFIG.fleshSlot8.get(),
                        CONFIG.fleshSlot9.get()
                ),
                "flesh",
                Optional.of(defaultFleshPattern())
        );
    }

    /**
     * No fallback is passed, so any problem with the grid, including the default of nine blank
     * slots, makes this return empty.
     */
    public static Optional<ShapedRecipePattern> createDamnedSoilPattern() {
        if (!damnedSoilRecipeAvailable()) {
            return Optional.empty();
        }
        return createPattern(
                List.of(
                        CONFIG.damnedSoilSlot1.get(),
                        CONFIG.damnedSoilSlot2.get(),
                        CONFIG.damnedSoilSlot3.get(),
                        CONFIG.damnedSoilSlot4.get(),
                        CONFIG.damnedSoilSlot5.get(),
                        CONFIG.damnedSoilSlot6.get(),
                        CONFIG.damnedSoilSlot7.get(),
                        CONFIG.damnedSoilSlot8.get(),
                        CONFIG.damnedSoilSlot9.get()
                ),
                "damned soil",
                Optional.empty()
        );
    }

    /**
     * Falls back to the default ICI / BEH / ICI pattern when the configured slots cannot be built.
     */
    public static Optional<ShapedRecipePattern> createMobKillerPattern() {
        if (!mobKillerRecipeAvailable()) {
            return Optional.empty();
        }
        return createPattern(
                List.of(
                        CONFIG.mobKillerSlot1.get(),
                        CONFIG.mobKillerSlot2.get(),
                        CONFIG.mobKillerSlot3.get(),
                        CONFIG.mobKillerSlot4.get(),
                        CONFIG.mobKillerSlot5.get(),
                        CONFIG.mobKillerSlot6.get(),
                        CONFIG.mobKillerSlot7.get(),
                        CONFIG.mobKillerSlot8.get(),
                        CONFIG.mobKillerSlot9.get()
                ),
                "mob killer",
                Optional.of(defaultMobKillerPattern())
        );
    }

    /**
     * Builds the grid row by row from the slot strings, giving each distinct trimmed id a letter
     * from KEY_CHARS. With the mob killer defaults, iron_ingot gets A, chest gets B, iron_bars
     * gets C, ender_pearl gets D and hopper gets E, giving the rows "ABA", "CDE", "ABA". If any
     * slot fails, the whole configured recipe is dropped and the fallback is returned instead; the
     * method never builds a partial recipe.
     */
    private static Optional<ShapedRecipePattern> createPattern(
            List<String> slots,
            String label,
            Optional<ShapedRecipePattern> fallback
    ) {
        // Key is the trimmed id string, so "minecraft:chest" and " minecraft:chest " share one
        // symbol, but two different spellings of the same item get separate symbols.
        Map<String, Character> itemToKey = new LinkedHashMap<>();
        Map<Character, Ingredient> keys = new HashMap<>();
        StringBuilder[] rows = new StringBuilder[] {new StringBuilder(3), new StringBuilder(3), new StringBuilder(3)};

        for (int index = 0; index < slots.size(); index++) {
            // A null slot is treated like a blank one, so it becomes a space in the row.
            String raw = slots.get(index) == null ? EMPTY : slots.get(index).trim();
            char symbol;
            if (raw.isEmpty()) {
                symbol = ' ';
            } else {
                Character existing = itemToKey.get(raw);
                if (existing != null) {
                    symbol = existing;
                } else {
                    // Returns the fallback once every letter in KEY_CHARS is already taken.
                    if (itemToKey.size() >= KEY_CHARS.length) {
                        DamnedSoilMod.LOGGER.warn("Too many unique {} recipe items; using fallback if available", label);
                        return fallback;
                    }
                    // The letter is chosen before the item is resolved but recorded only after the
                    // item resolves, so a failed slot never uses up a letter.
                    symbol = KEY_CHARS[itemToKey.size()];
                    // Air is passed as the fallback so that a failed lookup can be recognised on
                    // the next line; the option name in the log reads, for example, "fleshSlot3"
                    // for the third flesh slot.
                    Item item = resolveItem(raw, Items.AIR, label + "Slot" + (index + 1));
                    if (item == Items.AIR) {
                        return fallback;
                    }
                    itemToKey.put(raw, symbol);
                    keys.put(symbol, Ingredient.of(item));
                }
            }
            // Integer division puts slots 1–3 in row 0, slots 4–6 in row 1 and slots 7–9 in row 2.
            rows[index / 3].append(symbol);
        }

        // Every slot was blank, so no ingredient key was created and no pattern is attempted.
        if (keys.isEmpty()) {
            DamnedSoilMod.LOGGER.warn("{} recipe has no filled slots; using fallback if available", label);
            return fallback;
        }

        // Any RuntimeException from ShapedRecipePattern.of is logged with the recipe label, and
        // the fallback is returned instead.
        try {
            return Optional.of(ShapedRecipePattern.of(keys, rows[0].toString(), rows[1].toString(), rows[2].toString()));
        } catch (RuntimeException exception) {
            DamnedSoilMod.LOGGER.warn("Could not build {} recipe from config; using fallback if available", label, exception);
            return fallback;
        }
    }

    /**
     * An id that cannot be parsed or is not registered is logged and replaced by bone meal.
     */
    public static Item getActivatorItem() {
        return resolveItem(CONFIG.activatorItem.get(), Items.BONE_MEAL, "activatorItem");
    }

    public static boolean destroyInSunlight() {
        return CONFIG.destroyInSunlight.get();
    }

    public static boolean visualFeedback() {
        return CONFIG.visualFeedback.get();
    }

    public static boolean ambientParticles() {
        return CONFIG.ambientParticles.get();
    }

    /**
     * Returns 0 whenever damned soil is disabled, whatever the configured level; otherwise it
     * returns the mapped level.
     */
    public static int spreadRate() {
        if (!damnedSoilEnabled()) {
            return 0;
        }
        return mapRateLevel(CONFIG.spreadRate.get());
    }

    public static int maxClusterSize() {
        return CONFIG.maxClusterSize.get();
    }

    /**
     * Uses the same gating and mapping as spreadRate, applied to the spawn level.
     */
    public static int spawnRate() {
        if (!damnedSoilEnabled()) {
            return 0;
        }
        return mapRateLevel(CONFIG.spawnRate.get());
    }

    /**
     * Levels 0, 1 and 2 keep their value, while 3, 4 and 5 become 5, 8 and 10; for example, the
     * default level 3 returns 5. Any value outside 0–5 returns 0, the same as the disabled level.
     */
    private static int mapRateLevel(int level) {
        return switch (level) {
            case 0 -> 0;
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 5;
            case 4 -> 8;
            case 5 -> 10;
            default -> 0;
        };
    }

    public static int maxHostilesNearby() {
        return CONFIG.maxHostilesNearby.get();
    }

    public static int hostileCheckRadius() {
        return CONFIG.hostileCheckRadius.get();
    }

    public static int minPlayerDistance() {
        return CONFIG.minPlayerDistance.get();
    }

    public static int killerAttackIntervalTicks() {
        return CONFIG.killerAttackIntervalTicks.get();
    }

    public static int killerMaxWorkingArea() {
        return CONFIG.killerMaxWorkingArea.get();
    }

    /**
     * Integer division gives the radius for an area size: 5 becomes 2, 6 also becomes 2, and 1
     * becomes 0. The max keeps the result from ever being negative.
     */
    public static int killerMaxWorkingRadius() {
        return Math.max(0, (killerMaxWorkingArea() - 1) / 2);
    }

    public static boolean killerWeaponDurability() {
        return CONFIG.killerWeaponDurability.get();
    }

    public static int killerXpCapacity() {
        return CONFIG.killerXpCapacity.get();
    }

    public static String killerXpFluid() {
        return CONFIG.killerXpFluid.get();
    }

    public static int killerXpDefaultMbPerXp() {
        return CONFIG.killerXpDefaultMbPerXp.get();
    }

    /**
     * A null or empty config list gives an empty list; otherwise the caller gets an unmodifiable
     * copy, so changes to it cannot reach the config's list.
     */
    public static List<String> killerXpFluids() {
        var configured = CONFIG.killerXpFluids.get();
        if (configured == null || configured.isEmpty()) {
            return List.of();
        }
        return List.copyOf(configured);
    }

    public static boolean lootVoidingAllowed() {
        return CONFIG.lootVoidingAllowed.get();
    }

    public static boolean hideIncompatibleOptions() {
        return CONFIG.hideIncompatibleOptions.get();
    }

    /**
     * Used only as the fallback for the flesh recipe; it matches the default slot values.
     */
    private static ShapedRecipePattern defaultFleshPattern() {
        return ShapedRecipePattern.of(
                Map.of('F', Ingredient.of(Items.ROTTEN_FLESH)),
                "FFF",
                "FFF",
                "FFF"
        );
    }

    /**
     * Fallback for the mob killer recipe; its letters differ from the ones createPattern assigns,
     * but it gives the same shape and ingredients as the default slots.
     */
    private static ShapedRecipePattern defaultMobKillerPattern() {
        return ShapedRecipePattern.of(
                Map.of(
                        'I', Ingredient.of(Items.IRON_INGOT),
                        'C', Ingredient.of(Items.CHEST),
                        'B', Ingredient.of(Items.IRON_BARS),
                        'E', Ingredient.of(Items.ENDER_PEARL),
                        'H', Ingredient.of(Items.HOPPER)
                ),
                "ICI",
                "BEH",
                "ICI"
        );
    }

    /**
     * Accepts a blank string, meaning an empty slot, or any string that parses as an Identifier;
     * whether the item exists in the registry is not checked here.
     */
    private static boolean isValidSlotItem(Object value) {
        if (value instanceof String raw) {
            String trimmed = raw.trim();
            return trimmed.isEmpty() || Identifier.tryParse(trimmed) != null;
        }
        return false;
    }

    /**
     * Splits the entry at its last '='. The part before it must parse as an Identifier, and an
     * optional number after it must be an int from 1 to 10,000. For example,
     * "justdirethings:xp_fluid=20" passes, while "a:b=0", "a:b=" and "a:b=x" fail, the last two
     * because parseInt throws.
     */
    private static boolean isValidXpFluidEntry(Object value) {
        if (!(value instanceof String raw)) {
            return false;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        int eq = trimmed.lastIndexOf('=');
        String idPart = eq >= 0 ? trimmed.substring(0, eq).trim() : trimmed;
        if (Identifier.tryParse(idPart) == null) {
            return false;
        }
        if (eq < 0) {
            return true;
        }
        String ratePart = trimmed.substring(eq + 1).trim();
        try {
            int mb = Integer.parseInt(ratePart);
            return mb >= 1 && mb <= 10_000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The two failure paths log differently: "Invalid" when the id does not parse, and "Unknown"
     * when it parses but the registry gives null or air. Each warning names the fallback by its
     * registry key.
     */
    private static Item resolveItem(String id, Item fallback, String optionName) {
        Identifier key = Identifier.tryParse(id);
        if (key == null) {
            DamnedSoilMod.LOGGER.warn("Invalid {} '{}', using fallback {}", optionName, id, BuiltInRegistries.ITEM.getKey(fallback));
            return fallback;
        }
        Item item = BuiltInRegistries.ITEM.getValue(key);
        if (item == null || item == Items.AIR) {
            DamnedSoilMod.LOGGER.warn("Unknown {} '{}', using fallback {}", optionName, id, BuiltInRegistries.ITEM.getKey(fallback));
            return fallback;
        }
        return item;
    }
}
