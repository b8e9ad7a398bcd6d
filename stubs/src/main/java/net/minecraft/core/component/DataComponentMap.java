// Stand-in for Minecraft's DataComponentMap: a read-only view of components by type.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> map;

    public DataComponentMap(Map<DataComponentType<?>, Object> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) map.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return map.containsKey(type);
    }

    public Set<DataComponentType<?>> keySet() {
        return map.keySet();
    }

    public Map<DataComponentType<?>, Object> asMap() {
        return map;
    }
}
