// Stand-in for Minecraft's LootTable: pools of item entries read from data/<ns>/loot_table/<path>.json.
package net.minecraft.world.level.storage.loot;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private static final Map<Identifier, LootTable> CACHE = new ConcurrentHashMap<>();
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** The table at data/<ns>/loot_table/<path>.json on the classpath; EMPTY when there is none. */
    public static LootTable load(Identifier id) {
        // Minecraft reads tables from its reloadable data, but here each id is read from the
        // classpath once and then kept, EMPTY included.
        return CACHE.computeIfAbsent(id, key -> {
            String path = "data/" + key.getNamespace() + "/loot_table/" + key.getPath() + ".json";
            try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    return EMPTY;
                }
                return new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    /**
     * Rolls every pool: "minecraft:item" entries picked by weight, "minecraft:set_count" applied, the conditions
     * survives_explosion (no explosion here, so it passes) and random_chance honoured, any other condition failing.
     */
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = params.getLevel().getRandom();
        if (!json.has("pools")) {
            return out;
        }
        for (JsonElement poolEl : json.getAsJsonArray("pools")) {
            JsonObject pool = poolEl.getAsJsonObject();
            if (!conditionsPass(pool, random)) {
                continue;
            }
            // bonus_rolls and luck are not read, so a pool rolls only its base count.
            int rolls = pool.has("rolls") ? number(pool.get("rolls"), random) : 1;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (conditionsPass(entry, random)) {
                    entries.add(entry);
                    total += entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                }
            }
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    if (pick < 0) {
                        addEntry(entry, random, out);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static void addEntry(JsonObject entry, RandomSource random, List<ItemStack> out) {
        // Other entry types, such as tags and nested tables, give nothing here, where Minecraft
        // would expand them.
        if (!"minecraft:item".equals(entry.get("type").getAsString())) {
            return;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
        if (item == null || item == Items.AIR) {
            return;
        }
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject fn = f.getAsJsonObject();
                // Other functions are skipped, and a later set_count replaces the count even when
                // its add flag asks Minecraft to add.
                if ("minecraft:set_count".equals(fn.get("function").getAsString()) && conditionsPass(fn, random)) {
                    count = number(fn.get("count"), random);
                }
            }
        }
        if (count > 0) {
            out.add(new ItemStack(item, count));
        }
    }

    private static boolean conditionsPass(JsonObject obj, RandomSource random) {
        if (!obj.has("conditions")) {
            return true;
        }
        for (JsonElement c : obj.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            String type = cond.get("condition").getAsString();
            boolean pass = switch (type) {
                case "minecraft:survives_explosion" -> true;
                case "minecraft:random_chance" -> random.nextFloat() < cond.get("chance").getAsFloat();
                default -> false;
            };
            if (!pass) {
                return false;
            }
        }
        return true;
    }

    /** A constant number, or a uniform {"min", "max"} range. */
    private static int number(JsonElement el, RandomSource random) {
        if (el.isJsonPrimitive()) {
            return (int) el.getAsFloat();
        }
        JsonObject o = el.getAsJsonObject();
        int min = (int) o.get("min").getAsFloat();
        int max = (int) o.get("max").getAsFloat();
        return min + random.nextInt(Math.max(1, max - min + 1));
    }
}
