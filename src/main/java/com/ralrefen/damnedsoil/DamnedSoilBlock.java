/*
 * Drives the soil through a chain of self-scheduled block ticks. Placement or a random tick queues
 * a tick. Each tick either burns the block in daylight, or tries to spread and asks
 * DamnedSoilSpawner to spawn, and then queues the next tick. Both the delay and whether to
 * continue are recomputed from DamnedSoilConfig on every scheduling. Disabling the feature
 * therefore lets the chain lapse, and a later random tick restarts it.
 */
package com.ralrefen.damnedsoil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Damned Soil: spreads over nearby spreadable blocks in the dark, lets
 * {@link DamnedSoilSpawner} spawn mobs on it and, when configured, burns to dirt
 * in daylight. Behaviour is tunable through {@link DamnedSoilConfig}.
 */
public class DamnedSoilBlock extends Block {
    /**
     * Horizontal half-width of the box used for the cluster limit. Vertically it reaches only one
     * block up and down, so the box is 9x3x9 = 243 blocks.
     */
    private static final int CLUSTER_RADIUS = 4;

    public DamnedSoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The faster of the spread and spawn rates; drives artificial ticking. */
    private static int activityRate() {
        return Math.max(DamnedSoilConfig.spreadRate(), DamnedSoilConfig.spawnRate());
    }

    /**
     * Ticking continues only while the feature is on and there is something to do: sunlight
     * burning, or a positive spread or spawn rate.
     */
    private static boolean needsTicking() {
        return DamnedSoilConfig.damnedSoilEnabled()
                && (DamnedSoilConfig.destroyInSunlight() || activityRate() > 0);
    }

    /**
     * Delay until the next tick of one block for the current activity rate, jittered
     * ±50% around the average. Rate 0 idles at a slow 4-8s; doubling the rate halves
     * the average until it reaches its floor.
     */
    private static int nextTickDelay(RandomSource random) {
        int rate = activityRate();
        if (rate <= 0) {
            return Mth.nextInt(random, 80, 160);
        }
        // Example: rate 3 gives an average of 166, so delays range from 83 to 249 ticks. Rate 50
        // hits the floor of 12 and gives 10 to 18 ticks.
        int average = Math.max(12, 500 / rate);
        return Mth.nextInt(random, Math.max(10, average / 2), average + average / 2);
    }

    /**
     * Only the server schedules, and only while needsTicking holds; otherwise no further tick is
     * queued and the chain stops.
     */
    private void scheduleNext(Level level, BlockPos pos, int delay) {
        if (!level.isClientSide() && needsTicking()) {
            level.scheduleTick(pos, this, delay);
        }
    }

    private void scheduleNext(Level level, BlockPos pos) {
        scheduleNext(level, pos, nextTickDelay(level.getRandom()));
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
            boolean movedByPiston) {
        // A short first delay of 5 to 15 ticks makes new soil active quickly, whatever the rate.
        scheduleNext(level, pos, Mth.nextInt(level.getRandom(), 5, 15));
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Restart the scheduled tick cycle; the actual work happens in tick().
        scheduleNext(level, pos, 1);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        DamnedSoilEffects.ambientDamnedSoil(level, pos, random);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A queued tick can fire after the block has been replaced, so do nothing if this position
        // no longer holds this block.
        if (!level.getBlockState(pos).is(this)) {
            return;
        }
        // Returning without rescheduling ends the chain while the feature is disabled. Once it is
        // enabled again, a random tick restarts it.
        if (!DamnedSoilConfig.damnedSoilEnabled()) {
            return;
        }
        // Blocks up to 4 away are read by the cluster count. If they are not all loaded, retry
        // later instead of acting on a partial view.
        if (!level.isAreaLoaded(pos, 4)) {
            scheduleNext(level, pos);
            return;
        }
        // Burning replaces this block, so nothing else runs and no next tick is queued.
        if (DamnedSoilConfig.destroyInSunlight() && isExposedToDaylight(level, pos)) {
            burnToDirt(level, pos);
            return;
        }

        trySpread(level, pos, random);
        DamnedSoilSpawner.trySpawn(level, pos, random);
        scheduleNext(level, pos);
    }

    private void trySpread(ServerLevel level, BlockPos pos, RandomSource random) {
        int spreadRate = DamnedSoilConfig.spreadRate();
        if (spreadRate <= 0) {
            return;
        }
        if (!canSpreadFrom(level, pos)) {
            return;
        }
        int maxCluster = DamnedSoilConfig.maxClusterSize();
        // A limit of 0 means unlimited. The count includes this block itself, since the box is
        // centred on it.
        if (maxCluster > 0 && countNearbyDamnedSoil(level, pos) >= maxCluster) {
            return;
        }

        // Rate 1 or 2 gives one attempt, 3 or 4 gives two, 5 gives three.
        int attempts = Math.max(1, (spreadRate + 1) / 2);
        for (int i = 0; i < attempts; i++) {
            // Each axis offset is -1, 0 or 1, which picks one of the 27 cells of the surrounding
            // cube. Picking the centre wastes the attempt.
            BlockPos target = pos.offset(
                    random.nextInt(3) - 1,
                    random.nextInt(3) - 1,
                    random.nextInt(3) - 1);
            if (target.equals(pos) || !level.isAreaLoaded(target, 1) || !isValidSpreadTarget(level, target)) {
                continue;
            }
            // The new block's onPlace queues its own tick, so growth continues from it.
            level.setBlock(target, this.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
            DamnedSoilEffects.spread(level, pos, target, random);
        }
    }

    private static boolean canSpreadFrom(ServerLevel level, BlockPos pos) {
        // The source needs air above it with a light level of 7 or less there. The target is held
        // to the same rule.
        return level.getBlockState(pos.above()).isAir()
                && level.getMaxLocalRawBrightness(pos.above()) <= 7;
    }

    private static boolean isValidSpreadTarget(ServerLevel level, BlockPos target) {
        return level.getBlockState(target).is(DamnedSoilTags.SPREADABLE)
                && level.getBlockState(target.above()).isAir()
                && level.getMaxLocalRawBrightness(target.above()) <= 7;
    }

    private static boolean isExposedToDaylight(ServerLevel level, BlockPos pos) {
        // Burns only while it is bright outside and the block above can see the sky, so covered
        // soil survives the day.
        return level.isBrightOutside() && level.canSeeSky(pos.above());
    }

    private static void burnToDirt(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        DamnedSoilEffects.burn(level, pos);
        BlockPos above = pos.above();
        // Fire is placed only into air, so nothing standing above the soil is replaced.
        if (level.getBlockState(above).isAir()) {
            level.setBlock(above, Blocks.FIRE.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        }
    }

    /**
     * Counts every damned soil block in the 9x3x9 box, the origin included.
     */
    private static int countNearbyDamnedSoil(ServerLevel level, BlockPos origin) {
        int count = 0;
        BlockPos min = origin.offset(-CLUSTER_RADIUS, -1, -CLUSTER_RADIUS);
        BlockPos max = origin.offset(CLUSTER_RADIUS, 1, CLUSTER_RADIUS);
        for (BlockPos check : BlockPos.betweenClosed(min, max)) {
            if (level.getBlockState(check).is(DamnedSoilMod.DAMNED_SOIL.get())) {
                count++;
            }
        }
        return count;
    }
}
