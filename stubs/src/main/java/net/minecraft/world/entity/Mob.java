// Stand-in for Minecraft's Mob: a living entity that spawns by rules.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public boolean checkSpawnRules(ServerLevel level, EntitySpawnReason reason) {
        return true;
    }

    public boolean checkSpawnObstruction(ServerLevel level) {
        // Only collision is tested in this stub; the game also refuses a spot that contains
        // liquid.
        return level.noCollision(this);
    }

    public @Nullable SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                                  @Nullable SpawnGroupData data) {
        return data;
    }
}
