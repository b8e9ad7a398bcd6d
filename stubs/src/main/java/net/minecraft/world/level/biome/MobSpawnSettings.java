// Stand-in for Minecraft's MobSpawnSettings: a biome's weighted spawn lists per mob category.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Holds only the per-category spawn lists; Minecraft's MobSpawnSettings also carries a creature
 * spawn probability and per-mob spawn costs, which this stub lacks.
 */
public final class MobSpawnSettings {
    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, WeightedList<SpawnerData>> spawners) {
        this.spawners = Map.copyOf(spawners);
    }

    public WeightedList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedList.of());
    }

    public static final class Builder {
        private final Map<MobCategory, WeightedList.Builder<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        public Builder addSpawn(MobCategory category, int weight, SpawnerData data) {
            spawners.computeIfAbsent(category, c -> WeightedList.builder()).add(data, weight);
            return this;
        }

        public MobSpawnSettings build() {
            Map<MobCategory, WeightedList<SpawnerData>> built = new EnumMap<>(MobCategory.class);
            spawners.forEach((c, b) -> built.put(c, b.build()));
            return new MobSpawnSettings(built);
        }
    }

    public record SpawnerData(EntityType<?> type, int minCount, int maxCount) {
    }
}
