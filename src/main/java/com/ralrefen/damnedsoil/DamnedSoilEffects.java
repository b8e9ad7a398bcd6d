/*
 * Produces the mod's particle and sound cues. Two ambient methods take any Level, draw particles
 * with addParticle and return early when the ambient-particles setting is off. The five event
 * methods take a ServerLevel, broadcast particles to players with sendParticles, some also play
 * sounds, and return early when the visual-feedback setting is off. The only shared state is the
 * four constant dust colours, so the methods can be called in any order.
 */
package com.ralrefen.damnedsoil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

final class DamnedSoilEffects {
    /**
     * Dust colours are built with full alpha, and the second argument sets particle size.
     * ambientFlesh picks among these four with equal odds.
     */
    private static final DustParticleOptions BLOOD = new DustParticleOptions(ARGB.color(255, 140, 8, 8), 1.0F);
    private static final DustParticleOptions BLOOD_DARK = new DustParticleOptions(ARGB.color(255, 80, 0, 0), 0.75F);
    private static final DustParticleOptions SLIME = new DustParticleOptions(ARGB.color(255, 110, 160, 40), 1.05F);
    private static final DustParticleOptions SLIME_DARK = new DustParticleOptions(ARGB.color(255, 70, 110, 30), 0.85F);

    private DamnedSoilEffects() {
    }

    /**
     * Runs at most one burst per call, and only at light level 7 or below above the block. Even
     * then it fires on just one call in eight.
     */
    static void ambientDamnedSoil(Level level, BlockPos pos, RandomSource random) {
        if (!DamnedSoilConfig.ambientParticles()) {
            return;
        }
        // Only emits particles in darkness
        if (level.getMaxLocalRawBrightness(pos.above()) > 7) {
            return;
        }
        // nextInt(8) is 0 for one value in eight, so in darkness about 12.5% of calls draw
        // particles.
        if (random.nextInt(8) != 0) {
            return;
        }

        // x and z fall between 0.2 and 0.8 into the block, away from its edges, and y sits just
        // above the top face.
        double x = pos.getX() + 0.2D + (random.nextDouble() * 0.6D);
        double y = pos.getY() + 1.05D;
        double z = pos.getZ() + 0.2D + (random.nextDouble() * 0.6D);

        // Smoke always appears, rising at 0.01 to 0.03. The ash (1 in 2), soul (1 in 4) and
        // soul-fire (1 in 6) rolls below are independent, so any mix can show at once.
        level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0D, 0.01D + (random.nextDouble() * 0.02D), 0.0D);
        if (random.nextBoolean()) {
            level.addParticle(ParticleTypes.ASH, x, y, z, 0.0D, 0.01D, 0.0D);
        }
        if (random.nextInt(4) == 0) {
            level.addParticle(
                    ParticleTypes.SOUL,
                    x,
                    y,
                    z,
                    (random.nextDouble() - 0.5D) * 0.02D,
                    0.02D + (random.nextDouble() * 0.03D),
                    (random.nextDouble() - 0.5D) * 0.02D
            );
        }
        if (random.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 0.0D, 0.01D, 0.0D);
        }
    }

    static void ambientFlesh(Level level, BlockPos pos, RandomSource random) {
        if (!DamnedSoilConfig.ambientParticles()) {
            return;
        }
        // The dust roll happens before and apart from the drip check, so a flesh block with
        // something under it still shows dust.
        if (random.nextInt(8) == 0) {
            double x = pos.getX() + 0.15D + (random.nextDouble() * 0.7D);
            double y = pos.getY() + 0.15D + (random.nextDouble() * 0.85D);
            double z = pos.getZ() + 0.15D + (random.nextDouble() * 0.7D);
            DustParticleOptions dust = switch (random.nextInt(4)) {
                case 0 -> BLOOD;
                case 1 -> BLOOD_DARK;
                case 2 -> SLIME;
                default -> SLIME_DARK;
            };
            level.addParticle(dust, x, y, z, 0.0D, 0.0D, 0.0D);
        }

        // Drips only fall from the underside when nothing is below
        if (!level.getBlockState(pos.below()).isAir()) {
            return;
        }

        double x = pos.getX() + 0.2D + (random.nextDouble() * 0.6D);
        double y = pos.getY() - 0.02D;
        double z = pos.getZ() + 0.2D + (random.nextDouble() * 0.6D);
        // Of 400 outcomes, roll 0 gives the mod's slime drip (0.25%), rolls 1 and 2 give a lava
        // drip (0.5%), and the other 397 draw nothing.
        int roll = random.nextInt(400);
        if (roll == 0) {
            level.addParticle(DamnedSoilMod.FLESH_SLIME_DRIP.get(), x, y, z, 0.0D, 0.0D, 0.0D);
        } else if (roll < 3) {
            level.addParticle(ParticleTypes.DRIPPING_LAVA, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Draws a burst on the converted block, a soul trail from the source block, and then a soft
     * soul-sand sound.
     */
    static void spread(ServerLevel level, BlockPos from, BlockPos to, RandomSource random) {
        if (!DamnedSoilConfig.visualFeedback()) {
            return;
        }
        double toX = to.getX() + 0.5D;
        double toY = to.getY() + 1.0D;
        double toZ = to.getZ() + 0.5D;

        level.sendParticles(ParticleTypes.SOUL, toX, toY, toZ, 4, 0.20D, 0.10D, 0.20D, 0.01D);
        level.sendParticles(ParticleTypes.SMOKE, toX, toY, toZ, 3, 0.15D, 0.08D, 0.15D, 0.01D);

        double fromX = from.getX() + 0.5D;
        double fromY = from.getY() + 1.05D;
        double fromZ = from.getZ() + 0.5D;
        // Trail of souls between the source and the newly converted block
        for (int i = 1; i <= 3; i++) {
            // With i = 1..3, t is 0.25, 0.5 and 0.75. The trail therefore has three points
            // strictly between the two blocks and none on either end.
            double t = i / 4.0D;
            level.sendParticles(
                    ParticleTypes.SOUL,
                    fromX + ((toX - fromX) * t),
                    fromY + ((toY - fromY) * t),
                    fromZ + ((toZ - fromZ) * t),
                    1,
                    0.02D,
                    0.02D,
                    0.02D,
                    0.0D
            );
        }

        // A null player sends the sound to every nearby player. Pitch varies between 0.7 and 0.9.
        level.playSound(null, to, SoundEvents.SOUL_SAND_PLACE, SoundSource.BLOCKS, 0.25F, 0.7F + (random.nextFloat() * 0.2F));
    }

    static void spawnSuccess(ServerLevel level, BlockPos spawnPos) {
        if (!DamnedSoilConfig.visualFeedback()) {
            return;
        }
        double x = spawnPos.getX() + 0.5D;
        double y = spawnPos.getY() + 0.20D;
        double z = spawnPos.getZ() + 0.5D;
        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 8, 0.25D, 0.20D, 0.25D, 0.02D);
        level.sendParticles(ParticleTypes.SOUL, x, y, z, 5, 0.20D, 0.15D, 0.20D, 0.01D);
    }

    /**
     * Only one call in eight shows the two ash particles, which thins the cue when a spawn is
     * blocked repeatedly.
     */
    static void maybeSpawnBlocked(ServerLevel level, BlockPos spawnPos, RandomSource random) {
        if (!DamnedSoilConfig.visualFeedback()) {
            return;
        }
        if (random.nextInt(8) != 0) {
            return;
        }
        level.sendParticles(
                ParticleTypes.ASH,
                spawnPos.getX() + 0.5D,
                spawnPos.getY() + 0.15D,
                spawnPos.getZ() + 0.5D,
                2,
                0.12D,
                0.05D,
                0.12D,
                0.0D
        );
    }

    static void burn(ServerLevel level, BlockPos pos) {
        if (!DamnedSoilConfig.visualFeedback()) {
            return;
        }
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 1.0D;
        double z = pos.getZ() + 0.5D;
        // Two fire sounds play together, followed by flame, smoke, large-smoke and lava bursts
        // centred one block up.
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.45F, 1.1F);
        level.playSound(null, pos, SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS, 0.35F, 0.8F);
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 12, 0.30D, 0.20D, 0.30D, 0.02D);
        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 10, 0.25D, 0.15D, 0.25D, 0.03D);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 4, 0.20D, 0.10D, 0.20D, 0.01D);
        level.sendParticles(ParticleTypes.LAVA, x, y, z, 3, 0.15D, 0.05D, 0.15D, 0.0D);
    }

    static void activateFlesh(ServerLevel level, BlockPos pos, RandomSource random) {
        if (!DamnedSoilConfig.visualFeedback()) {
            return;
        }
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 1.0D;
        double z = pos.getZ() + 0.5D;
        // The first sound's pitch is random between 0.8 and 0.9. The second uses the mod's own
        // flesh-break sound at a fixed pitch of 0.7.
        level.playSound(null, pos, SoundEvents.SOUL_ESCAPE.value(), SoundSource.BLOCKS, 0.7F, 0.8F + (random.nextFloat() * 0.2F));
        level.playSound(null, pos, DamnedSoilMod.FLESH_BREAK.get(), SoundSource.BLOCKS, 0.55F, 0.7F);
        level.sendParticles(ParticleTypes.SOUL, x, y, z, 14, 0.35D, 0.25D, 0.35D, 0.02D);
        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 10, 0.30D, 0.20D, 0.30D, 0.02D);
        level.sendParticles(ParticleTypes.ASH, x, y, z, 8, 0.25D, 0.10D, 0.25D, 0.0D);
        level.sendParticles(ParticleTypes.DRIPPING_HONEY, x, y, z, 4, 0.25D, 0.10D, 0.25D, 0.0D);
        level.sendParticles(ParticleTypes.DRIPPING_LAVA, x, y, z, 3, 0.20D, 0.10D, 0.20D, 0.0D);
    }
}
