// Stand-in for Minecraft's Monster: a hostile mob worth 5 XP that does not spawn in peaceful.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class Monster extends Mob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean checkSpawnRules(ServerLevel level, EntitySpawnReason reason) {
        return level.getDifficulty() != Difficulty.PEACEFUL;
    }

    @Override
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        // A fixed 5 in this stub; the game adds points for equipment the monster holds or wears.
        return 5;
    }
}
