// Stand-in for Minecraft's DataComponentMap: a read-only view of components by type.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> map;

    public DataComponentMap(Map<DataComponentType<?>, Object> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    public Set<DataComponentType<?>> keySet() {
        return map.keySet();
    }

    public Map<DataComponentType<?>, Object> asMap() {
        return map;
    }
}
