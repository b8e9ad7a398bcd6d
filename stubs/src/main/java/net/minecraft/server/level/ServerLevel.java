// Stand-in for Minecraft's ServerLevel: owns the world; its tick runs time, scheduled and random ticks, block entities and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager();
    /** Read from the classpath the first time recipes are asked for. */
    private RecipeManager recipeManager;
    /** The randomTickSpeed game rule: on average, each randomly ticking block gets speed/4096 random ticks a tick. */
    private int randomTickSpeed = 3;

    public ServerLevel(long seed) {
        super(seed, false, RandomSource.create(seed));
    }

    public long getSeed() {
        return world.seed;
    }

    public void setDayTime(long time) {
        world.dayTime = time;
    }

    public void setDifficulty(Difficulty difficulty) {
        world.difficulty = difficulty;
    }

    public void setBiome(Holder<Biome> biome) {
        world.biome = biome;
    }

    public void setRandomTickSpeed(int speed) {
        this.randomTickSpeed = speed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public RecipeManager recipeAccess() {
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
        }
        return recipeManager;
    }

    /** One game tick: time, due scheduled ticks, random ticks, block-entity tickers, then entities. */
    public void tick() {
        world.gameTime++;
        world.dayTime++;
        runScheduledTicks();
        runRandomTicks();
        tickBlockEntities();
        tickEntities();
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> t.time() <= world.gameTime && due.add(t));
        due.sort(Comparator.comparingLong(ScheduledTick::time).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            // A tick only runs while the block it was scheduled for is still there.
            if (state.is(t.block())) {
                state.tick(this, t.pos(), getRandom());
            }
        }
    }

    private void runRandomTicks() {
        if (randomTickSpeed <= 0) {
            return;
        }
        List<BlockPos> positions = new ArrayList<>(world.randomTicking);
        positions.sort(Comparator.comparingLong(BlockPos::asLong));
        for (BlockPos pos : positions) {
            if (getRandom().nextInt(4096) < randomTickSpeed) {
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) {
                    state.randomTick(this, pos, getRandom());
                }
            }
        }
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        return addFreshEntity(entity);
    }

    /** Records the particles sent to the players; returns how many players they went to. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }
}
