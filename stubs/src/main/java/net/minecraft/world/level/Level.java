// Stand-in for Minecraft's Level: plain block storage, block entities, light, time, entities and a record of effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelReader {
    public static final int MIN_Y = -64;

    /** Particles a server level sent with sendParticles. */
    public record SentParticles(ParticleOptions options, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    /** Particles a client level added with addParticle (x/y/zd are the particle's speed). */
    public record AddedParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** A sound a level played (player is the one it was not sent to, or null). */
    public record PlayedSound(Entity player, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    /** Blocks, block entities, time, difficulty and biome: shared by a server level and its client level. */
    protected static final class World {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public final Set<BlockPos> lightSources = new HashSet<>();
        public final Set<BlockPos> randomTicking = new HashSet<>();
        public final Set<BlockPos> changedBlockEntities = new HashSet<>();
        public final long seed;
        public long gameTime;
        public long dayTime;
        public int highestY = MIN_Y;
        public Difficulty difficulty = Difficulty.NORMAL;
        public Holder<Biome> biome = Holder.direct(new Biome(new MobSpawnSettings.Builder()
            .addSpawn(MobCategory.MONSTER, 100, new MobSpawnSettings.SpawnerData(EntityType.ZOMBIE, 4, 4)).build()));

        private World(long seed) {
            this.seed = seed;
        }
    }

    /** A block's tick queued by scheduleTick, due at game time {@code time}; order keeps same-time ticks in order. */
    public record ScheduledTick(BlockPos pos, Block block, long time, long order) {
    }

    protected final World world;
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;
    private final boolean clientSide;
    private final RandomSource random;
    protected final List<Entity> entities = new ArrayList<>();
    public final List<SentParticles> sentParticles = new ArrayList<>();
    public final List<AddedParticle> addedParticles = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    /** A level with a new, empty world. */
    protected Level(long seed, boolean clientSide, RandomSource random) {
        this.world = new World(seed);
        this.clientSide = clientSide;
        this.random = random;
    }

    /** A level that sees the same world as another one (the client level of a server level). */
    protected Level(Level shareWith, boolean clientSide, RandomSource random) {
        this.world = shareWith.world;
        this.clientSide = clientSide;
        this.random = random;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public long getGameTime() {
        return world.gameTime;
    }

    /** Day is the first half of each 24000-tick day (sunrise at 0, sunset at 12000). */
    public boolean isBrightOutside() {
        return Math.floorMod(world.dayTime, 24000L) < 12000L;
    }

    /** How much the time of day takes off the sky light: 0 by day, 11 at night (open sky 15 by day, 4 at night). */
    public int getSkyDarken() {
        return isBrightOutside() ? 0 : 11;
    }

    public Difficulty getDifficulty() {
        return world.difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(world.difficulty);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return world.biome;
    }

    /** The whole stand-in world is in memory, so every area is loaded. */
    public boolean isAreaLoaded(BlockPos center, int range) {
        return true;
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    // ---- Blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = world.blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Replaces the block: the old block entity is removed (after preRemoveSideEffects) when the block changes, the old
     * block's affectNeighborsAfterRemoval runs on the server, an EntityBlock gets its new block entity, and the new
     * state's onPlace runs. UPDATE_NEIGHBORS and UPDATE_CLIENTS notify the neighbours and clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldBe = world.blockEntities.get(pos);
        if (oldBe != null && (blockChanged || !oldBe.getType().isValid(state))) {
            if (!clientSide) {
                oldBe.preRemoveSideEffects(pos, old);
            }
            world.blockEntities.remove(pos);
            oldBe.setRemoved();
            oldBe = null;
        }
        if (state.isAir()) {
            world.blocks.remove(pos);
        } else {
            world.blocks.put(pos, state);
            world.highestY = Math.max(world.highestY, pos.getY());
        }
        track(world.lightSources, pos, state.getLightEmission() > 0);
        track(world.randomTicking, pos, state.isRandomlyTicking());
        if (blockChanged && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, false);
        }
        if (oldBe != null) {
            oldBe.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) {
                setBlockEntity(be);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    private static void track(Set<BlockPos> set, BlockPos pos, boolean in) {
        if (in) {
            set.add(pos);
        } else {
            set.remove(pos);
        }
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block: its drops (rolled while the block entity still exists) pop out, the break sound plays. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        var sound = state.getSoundType();
        playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F,
            sound.getPitch() * 0.8F);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** No stand-in block reacts to a neighbour's change, so there is nothing to tell them. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /** The client level shares this level's blocks and block entities, so nothing needs sending. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Queues a tick of the block at pos after delay ticks, unless one for that block and position is queued (server only). */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (clientSide || hasScheduledTick(pos, block)) {
            return;
        }
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, world.gameTime + delay, tickOrder++));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduledTicks) {
            if (t.block() == block && t.pos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    public List<ScheduledTick> scheduledTicks() {
        return List.copyOf(scheduledTicks);
    }

    // ---- Block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return world.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        BlockEntity old = world.blockEntities.put(pos, be);
        if (old != null && old != be) {
            old.setRemoved();
        }
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    /** Called by BlockEntity.setChanged: the position's data needs saving. */
    public void blockEntityChanged(BlockPos pos) {
        world.changedBlockEntities.add(pos);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(world.blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (!be.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    // ---- Light ----

    @Override
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y <= world.highestY; y++) {
            BlockState state = world.blocks.get(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state != null && state.blocksSkyLight()) {
                return false;
            }
        }
        return true;
    }

    /** Light from light-emitting blocks, falling by one per block of (taxicab) distance; walls do not stop it. */
    public int getBlockLight(BlockPos pos) {
        int best = 0;
        for (BlockPos src : world.lightSources) {
            int dist = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
            best = Math.max(best, getBlockState(src).getLightEmission() - dist);
        }
        return best;
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        int sky = canSeeSky(pos) ? 15 - getSkyDarken() : 0;
        return Math.max(sky, getBlockLight(pos));
    }

    // ---- Entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Player> players() {
        return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7));
    }

    /** The nearest player within maxDistance (any distance when negative), never a spectator; true leaves out creative ones too. */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativePlayers) {
        Player best = null;
        double bestDist = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            if (p.isSpectator() || creativePlayers && p.isCreative()) {
                continue;
            }
            double d = p.distanceToSqr(x, y, z);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    protected void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) {
                e.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** True when no block's collision shape overlaps the entity's box. */
    public boolean noCollision(Entity entity) {
        return noCollision(entity.getBoundingBox());
    }

    public boolean noCollision(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = world.blocks.get(pos);
                    if (state == null) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(this, pos);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // ---- Effects ----

    /** A server level shows no particles; the client level overrides this. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    public void playSound(Entity player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }
}
