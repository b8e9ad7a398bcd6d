// Stand-in for Minecraft's RecipeManager: holds the level's recipes and finds the one that matches.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private RecipeMap recipes = new RecipeMap(List.of());

    /** A server's recipes: every data/<ns>/recipe/**.json on the classpath. */
    public RecipeManager() {
        // This stub loads the recipes once, at construction, from every classpath data folder. The
        // game instead loads them from data packs on each reload.
        replaceRecipes(readClasspath());
    }

    public void replaceRecipes(List<RecipeHolder<?>> holders) {
        recipes = new RecipeMap(holders);
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return recipes.values().stream().filter(holder -> holder.id().equals(key)).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    private static List<RecipeHolder<?>> readClasspath() {
        List<RecipeHolder<?>> holders = new ArrayList<>();
        try {
            for (URL root : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                URI uri = root.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened by an earlier read
                    }
                }
                Path data = Path.of(uri);
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        Path rel = data.relativize(file);
                        if (rel.getNameCount() > 2 && rel.getName(1).toString().equals("recipe")) {
                            String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(rel.getName(0).toString(),
                                    path.substring(0, path.length() - 5));
                            try (Reader reader = Files.newBufferedReader(file)) {
                                // Two classpath roots with the same recipe id both keep their
                                // recipe here, and byKey returns the earlier one. In the game, a
                                // higher data pack replaces a recipe with the same id.
                                read(id, JsonParser.parseReader(reader).getAsJsonObject()).ifPresent(holders::add);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the recipes", e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return holders;
    }

    /** Decodes a recipe through the serializer its "type" names; a bad one is logged and left out, as the game does. */
    private static Optional<RecipeHolder<?>> read(Identifier id, JsonObject json) {
        try {
            Identifier type = Identifier.parse(json.get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
            if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
            CompoundTag fields = (CompoundTag) tag(json);
            fields.remove("type");
            Recipe<?> recipe = serializer.codec().decode(fields).orElseThrow(() -> new IllegalArgumentException("Undecodable"));
            return Optional.of(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe));
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Parsing error loading recipe {}", id, e);
            return Optional.empty();
        }
    }

    private static Tag tag(JsonElement json) {
        if (json instanceof JsonObject object) {
            CompoundTag compound = new CompoundTag();
            object.entrySet().forEach(e -> compound.put(e.getKey(), tag(e.getValue())));
            return compound;
        }
        // Arrays and nulls throw here, so that recipe is logged and left out, and every number is
        // read as an int. The game decodes the JSON as it stands.
        JsonPrimitive p = json.getAsJsonPrimitive();
        return p.isString() ? StringTag.valueOf(p.getAsString())
                : p.isBoolean() ? ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0)) : IntTag.valueOf(p.getAsInt());
    }
}
