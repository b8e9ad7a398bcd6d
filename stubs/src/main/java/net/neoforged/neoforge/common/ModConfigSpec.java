// Stand-in for NeoForge's ModConfigSpec: config values with defaults, comments, ranges and validators.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.ConfigFile;
import net.neoforged.fml.config.ModConfig;
import org.apache.commons.lang3.tuple.Pair;
import org.jspecify.annotations.Nullable;

public class ModConfigSpec {
    private final List<Section> sections;
    private final List<ConfigValue<?>> values;
    private @Nullable ModConfig config;

    private ModConfigSpec(List<Section> sections, List<ConfigValue<?>> values) {
        this.sections = List.copyOf(sections);
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) {
            value.owner = this;
        }
    }

    /** Sections in the order they were pushed. */
    public List<Section> getSections() {
        return sections;
    }

    /** Values in the order they were defined. */
    public List<ConfigValue<?>> getValues() {
        // NeoForge's getValues() returns a config tree keyed by path; this stub returns a flat
        // list, so callers must match paths themselves.
        return values;
    }

    /** Called when the spec is registered with a mod container. */
    public void setConfig(ModConfig config) {
        this.config = config;
    }

    public boolean isLoaded() {
        return config != null && config.getFullPath() != null;
    }

    /** Writes the current values to the config file, when the spec has been loaded from one. */
    public void save() {
        // NeoForge fails with an exception when saving a spec that has no loaded config; this stub
        // does nothing in that case.
        if (isLoaded()) {
            ConfigFile.write(config);
        }
    }

    public record Section(List<String> path, List<String> comment, @Nullable String translationKey) {
    }

    public enum RestartType {
        NONE, GAME
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();
        private @Nullable String translation;
        private RestartType restart = RestartType.NONE;

        /** Comment lines for the next section or value; several calls add up. */
        public Builder comment(String... lines) {
            comment.addAll(List.of(lines));
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder gameRestart() {
            restart = RestartType.GAME;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sections.add(new Section(List.copyOf(path), List.copyOf(comment), translation));
            clearContext();
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, Boolean.class, v -> v instanceof Boolean, null);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, v -> defaultValue.getClass().isInstance(v));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), name, defaultValue, defaultValue.getClass(), validator, null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(min, max);
            return add(new IntValue(), name, defaultValue, Integer.class, range::test, range);
        }

        /** A list whose elements each pass elementValidator; the empty list is allowed. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), name, List.copyOf(defaultValue), List.class,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator), null);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            return Pair.of(object, build());
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(sections, values);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Class<?> clazz,
                Predicate<Object> validator, @Nullable Range<?> range) {
            List<String> fullPath = new ArrayList<>(path);
            fullPath.add(name);
            ConfigValue<T> plain = value;
            plain.path = List.copyOf(fullPath);
            plain.spec = new ValueSpec(List.copyOf(comment), translation, range, defaultValue, clazz, validator, restart);
            values.add(value);
            clearContext();
            return value;
        }

        private void clearContext() {
            comment.clear();
            translation = null;
            restart = RestartType.NONE;
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final V min;
        private final V max;

        public Range(V min, V max) {
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        @SuppressWarnings("unchecked")
        public boolean test(Object value) {
            return min.getClass().isInstance(value) && min.compareTo((V) value) <= 0 && max.compareTo((V) value) >= 0;
        }
    }

    public static class ValueSpec {
        private final List<String> comment;
        private final @Nullable String translationKey;
        private final @Nullable Range<?> range;
        private final Object defaultValue;
        private final Class<?> clazz;
        private final Predicate<Object> validator;
        private final RestartType restartType;

        ValueSpec(List<String> comment, @Nullable String translationKey, @Nullable Range<?> range, Object defaultValue,
                Class<?> clazz, Predicate<Object> validator, RestartType restartType) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.range = range;
            this.defaultValue = defaultValue;
            this.clazz = clazz;
            this.validator = validator;
            this.restartType = restartType;
        }

        /** The comment lines joined with newlines; null when there is none. */
        public @Nullable String getComment() {
            return comment.isEmpty() ? null : String.join("\n", comment);
        }

        public @Nullable String getTranslationKey() {
            return translationKey;
        }

        @SuppressWarnings("rawtypes")
        public @Nullable Range getRange() {
            return range;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public boolean test(Object value) {
            return value != null && validator.test(value);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private List<String> path;
        private ValueSpec spec;
        private @Nullable ModConfigSpec owner;
        private @Nullable T value;

        ConfigValue() {
        }

        /** The loaded value, or the default before the config file is read. */
        @Override
        public T get() {
            // NeoForge throws IllegalStateException when a value is read before its config is
            // loaded; this stub returns the default instead.
            return value != null ? value : getDefault();
        }

        public void set(T newValue) {
            value = newValue;
        }

        @SuppressWarnings("unchecked")
        public T getDefault() {
            return (T) spec.getDefault();
        }

        public List<String> getPath() {
            return path;
        }

        public ValueSpec getSpec() {
            return spec;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue() {
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue() {
        }
    }
}
