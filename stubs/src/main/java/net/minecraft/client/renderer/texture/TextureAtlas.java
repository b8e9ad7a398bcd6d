// Stand-in for Minecraft's TextureAtlas: the sprites of one texture folder on the classpath and their animation states.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

/**
 * Scans texture folders on the classpath instead of following atlas definition files. Each sprite
 * keeps the full 0..1 UV range of its own image, unlike Minecraft, which stitches all sprites into
 * one texture and gives each its own UV region.
 */
public class TextureAtlas {
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final List<SpriteContents.AnimationState> animatedTexturesStates = new ArrayList<>();

    /** Loads every assets/<ns>/textures/<folder>/*.png as sprite "<ns>:<folder>/<name>". */
    public TextureAtlas(Identifier location, String folder) {
        this.location = location;
        for (String resource : listResources(folder)) {
            String[] parts = resource.split("/", 4);
            String path = parts[3].substring(0, parts[3].length() - ".png".length());
            SpriteContents contents = loadContents(Identifier.fromNamespaceAndPath(parts[1], path), resource);
            sprites.put(contents.name(), new TextureAtlasSprite(location, contents, 0.0F, 1.0F, 0.0F, 1.0F));
            SpriteContents.AnimationState state = contents.createAnimationState();
            if (state != null) {
                animatedTexturesStates.add(state);
            }
        }
    }

    /** The sprite of that name, or null when the atlas has none. */
    public TextureAtlasSprite getSprite(Identifier name) {
        // Minecraft's atlas returns its missing-texture sprite here instead of null.
        return sprites.get(name);
    }

    /** One tick of every animated sprite. */
    public void cycleAnimationFrames() {
        for (SpriteContents.AnimationState state : animatedTexturesStates) {
            state.tick();
        }
    }

    /**
     * A sprite from a PNG resource: square frames stacked vertically (or the .mcmeta's width/height), animated when a
     * .mcmeta has an "animation" section (frametime, optional frames list of indices or {index, time}).
     */
    public static SpriteContents loadContents(Identifier name, String resource) {
        ClassLoader loader = TextureAtlas.class.getClassLoader();
        // An unreadable or missing image still yields a sprite, 16x16 by default, whereas
        // Minecraft's sprite loader drops it and logs an error.
        int width = 16;
        int height = 16;
        try (InputStream in = loader.getResourceAsStream(resource)) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // unreadable image: keep the 16x16 default
        }
        JsonObject animation = null;
        try (InputStream in = loader.getResourceAsStream(resource + ".mcmeta")) {
            if (in != null) {
                JsonObject meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                animation = meta.has("animation") ? meta.getAsJsonObject("animation") : null;
            }
        } catch (IOException | RuntimeException e) {
            animation = null;
        }
        if (animation == null) {
            return new SpriteContents(name, width, height, null, null);
        }
        // The animation's interpolate flag is not read, so frames switch without the blending
        // Minecraft can apply.
        int frameWidth = animation.has("width") ? animation.get("width").getAsInt() : Math.min(width, height);
        int frameHeight = animation.has("height") ? animation.get("height").getAsInt() : frameWidth;
        int defaultTime = animation.has("frametime") ? Math.max(1, animation.get("frametime").getAsInt()) : 1;
        List<Integer> frames = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        if (animation.has("frames")) {
            for (JsonElement e : animation.getAsJsonArray("frames")) {
                if (e.isJsonObject()) {
                    frames.add(e.getAsJsonObject().get("index").getAsInt());
                    times.add(e.getAsJsonObject().has("time") ? e.getAsJsonObject().get("time").getAsInt() : defaultTime);
                } else {
                    frames.add(e.getAsInt());
                    times.add(defaultTime);
                }
            }
        } else {
            int count = (width / frameWidth) * (height / frameHeight);
            for (int i = 0; i < count; i++) {
                frames.add(i);
                times.add(defaultTime);
            }
        }
        return new SpriteContents(name, frameWidth, frameHeight, frames, times);
    }

    /** Resource names "assets/<ns>/textures/<folder>/...png" found in every classpath root, sorted. */
    static List<String> listResources(String folder) {
        TreeSet<String> found = new TreeSet<>();
        try {
            Enumeration<URL> roots = TextureAtlas.class.getClassLoader().getResources("assets");
            for (URL url : Collections.list(roots)) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    collect(fs.getPath("/assets"), folder, found);
                } else if ("file".equals(uri.getScheme())) {
                    collect(Path.of(uri), folder, found);
                }
            }
        } catch (IOException | URISyntaxException e) {
            // an unreadable classpath root contributes nothing
        }
        return new ArrayList<>(found);
    }

    private static void collect(Path assets, String folder, TreeSet<String> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve("textures").resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(p -> p.toString().endsWith(".png")).forEach(p -> found.add("assets/"
                            + ns.getFileName().toString().replace("/", "") + "/textures/" + folder + "/"
                            + dir.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
    }
}
