// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/<registry>/<path>.json from the classpath.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    /** Cache: "registry path|tag id" to the ids in that tag, in file order, with nested tags expanded. */
    private static final Map<String, Set<Identifier>> CACHE = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    public static Set<Identifier> members(TagKey<?> tag) {
        String dir = tag.registry().identifier().getPath();
        return load(dir, tag.location(), new HashSet<>());
    }

    private static Set<Identifier> load(String dir, Identifier tag, Set<Identifier> visiting) {
        String cacheKey = dir + "|" + tag;
        Set<Identifier> cached = CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        if (!visiting.add(tag)) {
            // A cycle of tag references just yields nothing here, where the game reports it as an
            // error.
            return Set.of();
        }
        Set<Identifier> result = new LinkedHashSet<>();
        String path = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        try {
            ClassLoader loader = TagLoader.class.getClassLoader();
            Enumeration<URL> files = loader.getResources(path);
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        result.clear();
                    }
                    if (json.has("values")) {
                        for (JsonElement entry : json.getAsJsonArray("values")) {
                            // Object entries are read by id only, so their required flag is
                            // ignored and no id is checked to exist; the game skips missing
                            // optional entries and fails a tag with a missing required one.
                            String ref = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString()
                                    : entry.getAsString();
                            if (ref.startsWith("#")) {
                                result.addAll(load(dir, Identifier.parse(ref.substring(1)), visiting));
                            } else {
                                result.add(Identifier.parse(ref));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read tag " + path, e);
        }
        visiting.remove(tag);
        Set<Identifier> frozen = Collections.unmodifiableSet(result);
        CACHE.put(cacheKey, frozen);
        return frozen;
    }
}
