// Stand-in for NeoForge's EventHooks: the spawn hooks, with the game's default answers (no listeners here).
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.biome.MobSpawnSettings;
import org.jspecify.annotations.Nullable;

public final class EventHooks {
    private EventHooks() {
    }

    public static WeightedList<MobSpawnSettings.SpawnerData> getPotentialSpawns(ServerLevel level, MobCategory category,
            BlockPos pos, WeightedList<MobSpawnSettings.SpawnerData> spawns) {
        // This stub returns the list as given, while NeoForge first posts an event whose listeners
        // may change it.
        return spawns;
    }

    public static boolean checkSpawnPosition(Mob mob, ServerLevel level, EntitySpawnReason reason) {
        return mob.checkSpawnRules(level, reason) && mob.checkSpawnObstruction(level);
    }

    public static @Nullable SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        return mob.finalizeSpawn(level, difficulty, reason, data);
    }
}
