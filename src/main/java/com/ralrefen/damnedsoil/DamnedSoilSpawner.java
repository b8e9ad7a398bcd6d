/*
 * Tries one natural monster spawn on top of a damned soil block, running a fixed series of checks
 * and stopping at the first that fails. The checks cover the config rate, difficulty, free space,
 * light, player distance, the hostile cap, biome candidates, the blacklist, and vanilla and
 * NeoForge placement rules. Some failures show the blocked effect from DamnedSoilEffects, while
 * others return quietly; a successful spawn shows the success effect.
 */
package com.ralrefen.damnedsoil;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

final class DamnedSoilSpawner {
    private DamnedSoilSpawner() {
    }

    static void trySpawn(ServerLevel level, BlockPos soilPos, RandomSource random) {
        int spawnRate = DamnedSoilConfig.spawnRate();
        // A spawn rate of zero or below turns spawning off; the value is not otherwise used here.
        if (spawnRate <= 0) {
            return;
        }
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }

        BlockPos spawnPos = soilPos.above();
        if (!level.getFluidState(spawnPos).isEmpty()) {
            return;
        }
        if (!level.getBlockState(spawnPos).isAir()) {
            return;
        }

        // Only spots with brightness 7 or less qualify; a torch-lit spot at 12 is refused and may
        // show the blocked effect.
        if (level.getMaxLocalRawBrightness(spawnPos) > 7) {
            DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
            return;
        }
        if (isPlayerTooClose(level, spawnPos)) {
            DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
            return;
        }

        int maxHostiles = DamnedSoilConfig.maxHostilesNearby();
        if (maxHostiles > 0 && countNearbyHostiles(level, spawnPos) >= maxHostiles) {
            DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
            return;
        }

        // Candidates are the monster spawns the biome and structures allow at this spot, passed
        // through NeoForge's potential-spawns event so other mods can add or remove entries.
        WeightedList<MobSpawnSettings.SpawnerData> candidates = EventHooks.getPotentialSpawns(
                level,
                MobCategory.MONSTER,
                spawnPos,
                level.getChunkSource()
                        .getGenerator()
                        .getMobsAt(level.getBiome(spawnPos), level.structureManager(),
                                MobCategory.MONSTER, spawnPos));
        if (candidates.isEmpty()) {
            DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
            return;
        }

        Optional<MobSpawnSettings.SpawnerData> chosen = candidates.getRandom(random);
        if (chosen.isEmpty()) {
            return;
        }
        EntityType<?> type = chosen.get().type();
        // Blacklisted types end the attempt without the blocked effect.
        if (type.builtInRegistryHolder().is(DamnedSoilTags.BLACKLISTED)) {
            return;
        }
        if (!SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, spawnPos, random)) {
            DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
            return;
        }

        Entity entity = type.create(level, EntitySpawnReason.NATURAL);
        if (entity instanceof Mob mob) {
            // Centres the mob on the soil block, puts its feet at the bottom of the block above,
            // and gives it a random yaw.
            mob.snapTo(soilPos.getX() + 0.5, spawnPos.getY(), soilPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            // A mob that does not fit the space is discarded before being added, so it never
            // enters the world.
            if (!level.noCollision(mob)) {
                mob.discard();
                DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
                return;
            }
            if (!EventHooks.checkSpawnPosition(mob, level, EntitySpawnReason.NATURAL)) {
                mob.discard();
                DamnedSoilEffects.maybeSpawnBlocked(level, spawnPos, random);
                return;
            }
            // Finalizing runs the mob's spawn setup and NeoForge's spawn event; a listener can
            // cancel it by removing the mob, which is why isRemoved is checked before adding.
            EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(spawnPos),
                    EntitySpawnReason.NATURAL, null);
            if (mob.isRemoved()) {
                return;
            }
            // Riders created during finalizing, such as a spider's jockey, are added along with
            // the mob.
            level.addFreshEntityWithPassengers(mob);
            DamnedSoilEffects.spawnSuccess(level, spawnPos);
        } else if (entity != null) {
            entity.discard();
        }
    }

    /**
     * Returns false when the distance setting is zero or below. Otherwise it fetches the nearest
     * player within minDist + 1 and compares squared distances: with minDist 24, a player 20
     * blocks away gives 400 < 576 and blocks the spawn.
     */
    private static boolean isPlayerTooClose(ServerLevel level, BlockPos spawnPos) {
        double minDist = DamnedSoilConfig.minPlayerDistance();
        if (minDist <= 0.0) {
            return false;
        }
        double minDistSqr = minDist * minDist;
        Player nearest = level.getNearestPlayer(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                minDist + 1.0, false);
        return nearest != null && nearest.distanceToSqr(spawnPos.getX() + 0.5, spawnPos.getY(),
                spawnPos.getZ() + 0.5) < minDistSqr;
    }

    /**
     * Counts living MONSTER-category mobs in a cube made by inflating the one-block box by radius
     * on each side, so radius 8 gives 17 blocks per edge.
     */
    private static int countNearbyHostiles(ServerLevel level, BlockPos spawnPos) {
        int radius = DamnedSoilConfig.hostileCheckRadius();
        AABB area = new AABB(spawnPos).inflate(radius);
        List<Mob> hostiles = level.getEntitiesOfClass(Mob.class, area,
                mob -> mob.isAlive() && mob.getType().getCategory() == MobCategory.MONSTER);
        return hostiles.size();
    }
}
