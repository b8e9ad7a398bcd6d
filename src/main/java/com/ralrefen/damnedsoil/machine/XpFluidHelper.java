/*
 * Chooses which fluid stands for mob killer experience and how many millibuckets one XP point is
 * worth. Configured entries, fluids in the common experience tag and the mod's own fluid are
 * merged into one ordered catalog of preference keys headed by "auto". The catalog also yields the
 * list of registered fluids and a map of per-fluid rates. These lists and the auto-detected fluid
 * are held in static caches. Most entry points first compare the configured list and default rate
 * with the last snapshot and drop every cache on a change. A preference string resolves to the
 * named fluid if it is registered, otherwise to the auto choice.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.jspecify.annotations.Nullable;

/**
 * Configurable experience fluid for mob killer output.
 * Supports XP fluids from other mods plus user-defined mB-per-XP rates.
 */
public final class XpFluidHelper {
    /**
     * Preference key meaning "detect a fluid" rather than naming one.
     */
    public static final String AUTO = "auto";

    /**
     * Maps namespaces to display names for the UI; an unknown namespace is shown as it is.
     */
    private static final Map<String, String> MOD_NAMES = Map.ofEntries(
            Map.entry("justdirethings", "Just Dire Things"),
            Map.entry("industrialforegoing", "Industrial Foregoing"),
            Map.entry("mob_grinding_utils", "Mob Grinding Utils"),
            Map.entry("cyclic", "Cyclic"),
            Map.entry("create_enchantment_industry", "Create Enchantment Industry"),
            Map.entry("enderio", "Ender IO"),
            Map.entry("cofh_core", "CoFH Core"),
            Map.entry("pneumaticcraft", "PneumaticCraft"),
            Map.entry("reliquary", "Reliquary"),
            Map.entry("sophisticatedcore", "Sophisticated Core"),
            Map.entry("damnedsoil", "Damned Soil")
    );

    private static @Nullable List<String> preferencesCache;
    private static @Nullable List<Identifier> presentCache;
    private static @Nullable Map<String, Integer> ratesCache;
    private static @Nullable Fluid autoCached;
    /**
     * The config values the caches were built from; null and -1 mark that no snapshot has been
     * taken yet.
     */
    private static @Nullable List<String> configSnapshot;
    private static int defaultMbSnapshot = -1;

    private XpFluidHelper() {
    }

    public static boolean isAvailable() {
        // Null means the configured preference is used.
        Fluid xp = resolve(null);
        return xp != null && xp != Fluids.EMPTY;
    }

    /** Resolves a preference; blank falls back to the configured fluid, auto or missing fluids to auto-detection. */
    public static Fluid resolve(@Nullable String preference) {
        invalidateIfConfigChanged();
        String pref = orConfigured(preference);
        // A named fluid that is not registered is not an error; it falls through to
        // auto-detection.
        if (pref != null && !AUTO.equals(pref)) {
            Fluid chosen = fluidOf(Identifier.parse(pref));
            if (chosen != null) {
                return chosen;
            }
        }
        return resolveAuto();
    }

    public static FluidResource resource(@Nullable String preference) {
        return FluidResource.of(resolve(preference));
    }

    private static Fluid resolveAuto() {
        if (autoCached != null) {
            return autoCached;
        }
        // Picks the first registered fluid in catalog order that is not the mod's own, so
        // configured entries come before tagged ones; the built-in fluid is used only when none is
        // found, and the choice is cached until the config changes.
        for (Identifier id : listPresentIds()) {
            if (isBuiltIn(id)) {
                continue;
            }
            Fluid fluid = fluidOf(id);
            if (fluid != null) {
                DamnedSoilMod.LOGGER.info("Mob killer XP fluid (auto): {}", id);
                autoCached = fluid;
                return autoCached;
            }
        }
        DamnedSoilMod.LOGGER.info("Mob killer XP fluid (auto): damnedsoil:xp (built-in)");
        autoCached = DamnedSoilMod.XP_FLUID.get();
        return autoCached;
    }

    /** Selectable preference keys (always includes {@link #AUTO}). */
    public static List<String> listPreferences() {
        List<String> all = listAllPreferences();
        if (!DamnedSoilConfig.hideIncompatibleOptions()) {
            return all;
        }
        // With hiding on, only "auto" and registered fluids are kept, with "auto" first; otherwise
        // the order follows the catalog.
        LinkedHashSet<String> filtered = new LinkedHashSet<>();
        filtered.add(AUTO);
        for (String pref : all) {
            if (AUTO.equals(pref)) {
                continue;
            }
            if (fluidOf(Identifier.parse(pref)) != null) {
                filtered.add(pref);
            }
        }
        return List.copyOf(filtered);
    }

    private static List<String> listAllPreferences() {
        invalidateIfConfigChanged();
        // ensureCatalog fills all three caches together, so a null here means the catalog must be
        // rebuilt.
        if (preferencesCache != null) {
            return preferencesCache;
        }
        ensureCatalog();
        return preferencesCache;
    }

    public static List<Identifier> listPresentIds() {
        invalidateIfConfigChanged();
        if (presentCache != null) {
            return presentCache;
        }
        ensureCatalog();
        return presentCache;
    }

    public static String cyclePreference(@Nullable String current) {
        List<String> choices = listPreferences();
        // A null or blank current value counts as "auto".
        String cur = normalize(current);
        if (cur == null) {
            cur = AUTO;
        }
        int idx = choices.indexOf(cur);
        if (idx < 0) {
            // An unknown or filtered-out value restarts at the first choice, which is "auto" in
            // both lists; otherwise the index wraps, so the last choice cycles back to "auto".
            return choices.get(0);
        }
        return choices.get((idx + 1) % choices.size());
    }

    /** Human-readable fluid name line for the config UI. */
    public static Component fluidNameLine(@Nullable String preference) {
        String pref = orConfigured(preference);
        if (pref == null || AUTO.equals(pref)) {
            return Component.translatable("gui.damnedsoil.xp_fluid.auto_name");
        }
        Identifier id = Identifier.parse(pref);
        boolean present = fluidOf(id) != null;
        // Shows only the identifier's path, and wraps an unregistered one in a "missing" message.
        Component name = Component.literal(id.getPath());
        if (present) {
            return name;
        }
        return Component.translatable("gui.damnedsoil.xp_fluid.missing", name);
    }

    /** Source mod name for the config UI. */
    public static Component modNameLine(@Nullable String preference) {
        String pref = orConfigured(preference);
        if (pref == null || AUTO.equals(pref)) {
            Fluid auto = resolveAuto();
            Identifier id = BuiltInRegistries.FLUID.getKey(auto);
            // Falls back to the literal "XP" when the auto fluid has no registry key.
            String mod = id != null ? modDisplay(id.getNamespace()) : "XP";
            return Component.literal(mod);
        }
        return Component.literal(modDisplay(Identifier.parse(pref).getNamespace()));
    }

    public static boolean isPreferencePresent(@Nullable String preference) {
        String pref = normalize(preference);
        // Auto always counts as present because it ends at the built-in fluid when nothing else is
        // found.
        if (pref == null || AUTO.equals(pref)) {
            return true;
        }
        return fluidOf(Identifier.parse(pref)) != null;
    }

    /** mB represented by one vanilla XP point for this fluid. */
    public static int mbPerXp(@Nullable String preference) {
        invalidateIfConfigChanged();
        ensureCatalog();
        Fluid fluid = resolve(preference);
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        if (id == null) {
            return DamnedSoilConfig.killerXpDefaultMbPerXp();
        }
        // Only a config entry with an explicit "=mB" suffix sets a rate; fluids without one,
        // including tagged fluids, use the configured default.
        Integer rate = ratesCache.get(id.toString());
        return rate != null ? rate : DamnedSoilConfig.killerXpDefaultMbPerXp();
    }

    public static int xpToMb(int xp, @Nullable String preference) {
        int rate = mbPerXp(preference);
        // Multiplied in long and capped at Integer.MAX_VALUE; negative XP becomes 0.
        long mb = (long) Math.max(0, xp) * rate;
        return mb >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) mb;
    }

    public static int mbToXp(int mb, @Nullable String preference) {
        // Integer division floors and the rate is raised to at least 1; e.g. at 20 mB per XP, 59
        // mB gives 2 XP.
        int rate = Math.max(1, mbPerXp(preference));
        return Math.max(0, mb / rate);
    }

    /** Drops all cached catalogs. */
    public static void resetCache() {
        preferencesCache = null;
        presentCache = null;
        ratesCache = null;
        autoCached = null;
        configSnapshot = null;
        defaultMbSnapshot = -1;
    }

    private static void invalidateIfConfigChanged() {
        List<String> current = DamnedSoilConfig.killerXpFluids();
        int defaultMb = DamnedSoilConfig.killerXpDefaultMbPerXp();
        // The default rate is compared too, because entries without a suffix take their rate from
        // it.
        if (!Objects.equals(current, configSnapshot) || defaultMb != defaultMbSnapshot) {
            resetCache();
            configSnapshot = current;
            defaultMbSnapshot = defaultMb;
        }
    }

    private static void ensureCatalog() {
        if (preferencesCache != null && presentCache != null && ratesCache != null) {
            return;
        }

        LinkedHashMap<String, Integer> rates = new LinkedHashMap<>();
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        // Added first so "auto" heads every catalog; the LinkedHashSet keeps first-insertion order
        // and drops duplicates.
        ordered.add(AUTO);

        List<String> entries = DamnedSoilConfig.killerXpFluids();
        // With no configured entries, the built-in fluid is the only listed one and uses the
        // default rate.
        if (entries.isEmpty()) {
            String builtin = DamnedSoilMod.XP_FLUID.getId().toString();
            ordered.add(builtin);
            rates.put(builtin, DamnedSoilConfig.killerXpDefaultMbPerXp());
        } else {
            for (String entry : entries) {
                ParsedEntry parsed = parseEntry(entry);
                if (parsed == null) {
                    DamnedSoilMod.LOGGER.warn("Skipping invalid killerXpFluids entry: {}", entry);
                    continue;
                }
                ordered.add(parsed.id);
                // A fluid listed twice keeps the rate of its last suffixed entry but the position
                // of its first.
                if (parsed.mbPerXp != null) {
                    rates.put(parsed.id, parsed.mbPerXp);
                }
            }
        }

        for (Holder<Fluid> holder : BuiltInRegistries.FLUID.getTagOrEmpty(Tags.Fluids.EXPERIENCE)) {
            Identifier id = BuiltInRegistries.FLUID.getKey(holder.value());
            // Flowing variants are skipped so that only source fluids become options.
            if (id != null && !isFlowingPath(id)) {
                ordered.add(id.toString());
            }
        }

        String builtin = DamnedSoilMod.XP_FLUID.getId().toString();
        // Appended last so the built-in fluid is always a selectable key.
        ordered.add(builtin);

        LinkedHashSet<Identifier> present = new LinkedHashSet<>();
        for (String pref : ordered) {
            if (AUTO.equals(pref)) {
                continue;
            }
            Identifier id = Identifier.parse(pref);
            if (fluidOf(id) != null) {
                present.add(id);
            }
        }
        if (fluidOf(DamnedSoilMod.XP_FLUID.getId()) != null) {
            present.add(DamnedSoilMod.XP_FLUID.getId());
        }

        // Immutable copies stop callers from altering the caches.
        preferencesCache = List.copyOf(ordered);
        presentCache = List.copyOf(present);
        ratesCache = Map.copyOf(rates);
    }

    /** Parses a config entry of the form {@code namespace:path} or {@code namespace:path=mbPerXp}. */
    private static @Nullable ParsedEntry parseEntry(@Nullable String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // The last '=' splits off the rate, so "mod:xp=20" gives id "mod:xp" and rate 20; the id
        // is lower-cased before parsing.
        int eq = trimmed.lastIndexOf('=');
        String idPart = (eq >= 0 ? trimmed.substring(0, eq) : trimmed).trim().toLowerCase(Locale.ROOT);
        final Identifier id = Identifier.tryParse(idPart);
        if (id == null) {
            return null;
        }
        if (eq < 0) {
            return new ParsedEntry(id.toString(), null);
        }
        try {
            int mb = Integer.parseInt(trimmed.substring(eq + 1).trim());
            // A rate outside 1..10000, or one that is not a number, rejects the whole entry, which
            // ensureCatalog then logs and skips.
            if (mb < 1 || mb > 10_000) {
                return null;
            }
            return new ParsedEntry(id.toString(), mb);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static @Nullable String normalize(@Nullable String preference) {
        if (preference == null) {
            return null;
        }
        String t = preference.trim().toLowerCase(Locale.ROOT);
        return t.isEmpty() ? null : t;
    }

    private static @Nullable String orConfigured(@Nullable String preference) {
        String pref = normalize(preference);
        // A null or blank argument falls back to the configured fluid, which may itself be blank
        // and give null.
        return pref != null ? pref : normalize(DamnedSoilConfig.killerXpFluid());
    }

    private static boolean isBuiltIn(Identifier id) {
        return "damnedsoil".equals(id.getNamespace()) && "xp".equals(id.getPath());
    }

    private static boolean isFlowingPath(Identifier id) {
        String path = id.getPath();
        // Matches paths such as "flowing_x" or "x_flow".
        return path.contains("flowing") || path.endsWith("_flow");
    }

    private static String modDisplay(String namespace) {
        return MOD_NAMES.getOrDefault(namespace, namespace);
    }

    private static @Nullable Fluid fluidOf(Identifier id) {
        // Both an unregistered id and the empty fluid count as absent and give null.
        if (!BuiltInRegistries.FLUID.containsKey(id)) {
            return null;
        }
        Fluid fluid = BuiltInRegistries.FLUID.getValue(id);
        if (fluid == null || fluid == Fluids.EMPTY) {
            return null;
        }
        return fluid;
    }

    private record ParsedEntry(String id, @Nullable Integer mbPerXp) {
    }
}
