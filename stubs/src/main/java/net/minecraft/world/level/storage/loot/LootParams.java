// Stand-in for Minecraft's LootParams: the level and parameters a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParams.Key<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParams.Key<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<LootContextParams.Key<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParams.Key<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParams.Key<T> key, T value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
            return (T) params.get(key);
        }

        /**
         * Minecraft's create takes a parameter key set and throws when a required key is missing,
         * but here nothing is checked.
         */
        public LootParams create() {
            return new LootParams(level, params);
        }
    }
}
