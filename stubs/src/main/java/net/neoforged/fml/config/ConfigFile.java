// Stand-in for FML's config file handling: reads, corrects and writes <modid>-<type>.toml files.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;

/**
 * Reads, corrects and writes a mod's config file in one pass. Loading a config that already has a
 * path posts Reloading, whereas NeoForge reloads through a file watcher when the file changes on
 * disk.
 */
public final class ConfigFile {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConfigFile() {
    }

    /**
     * Loads configDir/<file name> into the config's values. A missing file is written with the defaults;
     * a missing, mistyped, out-of-range or refused value is set to its default and the file rewritten.
     * Then ModConfigEvent.Loading (or Reloading) is posted on the mod bus.
     */
    public static void load(ModConfig config, Path configDir, IEventBus modBus) {
        Path file = configDir.resolve(config.getFileName());
        boolean reload = config.getFullPath() != null;
        config.setFullPath(file);
        boolean rewrite = !Files.exists(file);
        CommentedConfig read = TomlFormat.newConfig();
        if (!rewrite) {
            try {
                read = TomlFormat.instance().createParser().parse(Files.readString(file, StandardCharsets.UTF_8));
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} is not valid TOML ({}); keeping it as .bak and writing defaults",
                        file, e.getMessage());
                backup(file);
                rewrite = true;
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read config " + file, e);
            }
        }
        for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
            String key = String.join(".", value.getPath());
            Object raw = read.get(value.getPath());
            Object converted = raw == null ? null : convert(raw, value.getSpec().getClazz());
            if (converted == null || !value.getSpec().test(converted)) {
                if (raw != null) {
                    LOGGER.warn("Config {}: {} = {} is not valid, using the default {}", file.getFileName(), key, raw,
                            value.getSpec().getDefault());
                }
                converted = value.getSpec().getDefault();
                rewrite = true;
            }
            setRaw(value, converted);
        }
        if (rewrite) {
            write(config);
        }
        modBus.post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
    }

    /** Writes the config's current values, with their comments, to the file it was loaded from. */
    public static void write(ModConfig config) {
        Path file = config.getFullPath();
        CommentedConfig toml = TomlFormat.newConfig(LinkedHashMap::new);
        for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
            ModConfigSpec.ValueSpec valueSpec = value.getSpec();
            toml.set(value.getPath(), value.get());
            String comment = valueSpec.getRange() == null ? valueSpec.getComment()
                    : (valueSpec.getComment() == null ? "" : valueSpec.getComment() + "\n") + "Range: "
                            + valueSpec.getRange().getMin() + " ~ " + valueSpec.getRange().getMax();
            toml.setComment(value.getPath(), comment);
        }
        for (ModConfigSpec.Section section : config.getSpec().getSections()) {
            toml.setComment(section.path(), section.comment().isEmpty() ? null : String.join("\n", section.comment()));
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, TomlFormat.instance().createWriter().writeToString(toml), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write config " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void setRaw(ModConfigSpec.ConfigValue<T> value, Object raw) {
        value.set((T) raw);
    }

    private static void backup(Path file) {
        try {
            Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not back up config " + file, e);
        }
    }

    /** Turns a TOML value (an Integer, or a Long when it does not fit one) into the spec's value class; null when it cannot be. */
    private static Object convert(Object raw, Class<?> clazz) {
        if (clazz == Integer.class) {
            return raw instanceof Integer ? raw : null;
        }
        if (clazz == Long.class) {
            return raw instanceof Integer || raw instanceof Long ? (Object) ((Number) raw).longValue() : null;
        }
        if (clazz == Double.class) {
            return raw instanceof Number n ? (Object) n.doubleValue() : null;
        }
        if (List.class.isAssignableFrom(clazz)) {
            return raw instanceof List<?> list ? List.copyOf(list) : null;
        }
        return clazz.isInstance(raw) ? raw : null;
    }
}
