/*
 * Server-side tests of the flesh block and damned soil: how placed flesh picks its variant and
 * feature face, how an activator item turns flesh into soil, and how soil spreads, burns, spawns
 * monsters and adds client particles under the config settings. Blocks are set straight into the
 * level or placed by having the client game mode use an item. Outcomes are read from block states,
 * scheduled ticks and the levels' logs of sounds and particles. The helpers that replace the world
 * with a new one seeded with 42 let each run start from the same fresh level, so their results can
 * be compared across config changes.
 */
package com.ralrefen.damnedsoil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInWorld;

import org.junit.jupiter.api.Test;

class FleshAndSoilTest extends ModTestBase {
    private static final BlockPos O = BlockPos.ZERO;
    private static final DamnedSoilConfig C = DamnedSoilConfig.CONFIG;
    /**
     * Moves each converts call to a new spot three blocks further along x.
     */
    private int next;

    private void set(BlockPos pos, Block block) {
        world.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    private BlockState at(BlockPos pos) {
        return world.level.getBlockState(pos);
    }

    /**
     * Puts two of the item in the main hand and uses it on the top face of the block at pos
     * through the client game mode; the count returned is 1 when one item was used and 2 when none
     * was.
     */
    private int use(Item item, BlockPos pos) {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 2));
        Minecraft.getInstance().gameMode.useItemOn(world.clientPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return world.player.getItemInHand(InteractionHand.MAIN_HAND).getCount();
    }

    /**
     * Both helpers look through every sound or particle the server level has recorded, matching by
     * identity.
     */
    private boolean played(SoundEvent sound) {
        return world.level.playedSounds.stream().anyMatch(s -> s.sound() == sound);
    }

    private boolean sent(Object type) {
        return world.level.sentParticles.stream().anyMatch(p -> p.options() == type);
    }

    /**
     * The state that flesh at pos should end up in: the variant taken from the position and the
     * feature face computed for the current surroundings.
     */
    private BlockState fleshFor(BlockPos pos) {
        return DamnedSoilMod.FLESH_BLOCK.get().defaultBlockState()
                .setValue(FleshBlock.VARIANT, FleshVariant.fromPos(pos))
                .setValue(FleshBlock.FEATURE_FACE, FleshBlock.featureFaceFor(world.level, pos));
    }

    @Test
    void placingFleshGivesItsPositionsVariantAndAVisibleFeatureFace() {
        set(O, Blocks.STONE);
        set(new BlockPos(0, 1, 1), Blocks.STONE);
        // Using the item on top of the stone at the origin uses one and puts flesh at (0,1,0),
        // whose south side is walled by the stone at (0,1,1); its feature face must point at air.
        assertEquals(1, use(DamnedSoilMod.FLESH_BLOCK_ITEM.get(), O));
        BlockPos pos = O.above();
        assertEquals(fleshFor(pos), at(pos));
        assertTrue(at(pos.relative(at(pos).getValue(FleshBlock.FEATURE_FACE))).isAir());

        BlockPos direct = new BlockPos(7, 0, 3);
        // Picks a variant sure to differ from the position's own, then checks that setting it
        // directly still yields the position's variant.
        FleshVariant other = FleshVariant.fromPos(direct) == FleshVariant.HEART ? FleshVariant.PLAIN_A : FleshVariant.HEART;
        world.level.setBlock(direct, fleshFor(direct).setValue(FleshBlock.VARIANT, other), Block.UPDATE_ALL);
        assertEquals(fleshFor(direct), at(direct));

        Set<Direction> faces = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            // 25 pockets on a 5 by 5 grid three blocks apart, each walled below and to the north,
            // south and west, so only the up and east faces are open; across all pockets the
            // chosen faces must be exactly those two, so each lies on an open side and both occur.
            BlockPos pocket = new BlockPos(3 * (i % 5), 64, 3 * (i / 5));
            for (Direction side : List.of(Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST)) {
                set(pocket.relative(side), Blocks.STONE);
            }
            set(pocket, DamnedSoilMod.FLESH_BLOCK.get());
            faces.add(at(pocket).getValue(FleshBlock.FEATURE_FACE));
        }
        assertEquals(Set.of(Direction.UP, Direction.EAST), faces);
    }

    /** Uses two of the item on a new flesh block; returns whether it became damned soil, checking what was used. */
    private boolean converts(Item item, int left) {
        // Each call places fresh flesh at x 0, 3, 6 and so on, and checks the leftover count: 1
        // means one item used, 2 means none.
        BlockPos pos = new BlockPos(3 * next++, 0, 0);
        set(pos, DamnedSoilMod.FLESH_BLOCK.get());
        assertEquals(left, use(item, pos));
        return at(pos).is(DamnedSoilMod.DAMNED_SOIL.get());
    }

    @Test
    void theActivatorTurnsFleshIntoDamnedSoil() {
        assertTrue(converts(Items.BONE_MEAL, 1));
        // Conversion plays the soul escape and flesh break sounds and sends soul and dripping
        // honey particles.
        assertTrue(played(SoundEvents.SOUL_ESCAPE.value()) && played(DamnedSoilMod.FLESH_BREAK.get()));
        assertTrue(sent(ParticleTypes.SOUL) && sent(ParticleTypes.DRIPPING_HONEY));

        // With rotten flesh as the activator, rotten flesh converts and bone meal no longer does,
        // and in instabuild mode the conversion leaves both items in hand.
        C.activatorItem.set("minecraft:rotten_flesh");
        assertTrue(converts(Items.ROTTEN_FLESH, 1));
        assertFalse(converts(Items.BONE_MEAL, 2));
        world.player.getAbilities().instabuild = true;
        assertTrue(converts(Items.ROTTEN_FLESH, 2));
        world.player.getAbilities().instabuild = false;

        // Disabling either block type stops conversion with either activator, and nothing is used.
        for (var toggle : List.of(C.enabledDamnedSoil, C.enabledFleshBlock)) {
            toggle.set(false);
            C.activatorItem.set("minecraft:rotten_flesh");
            assertFalse(converts(Items.ROTTEN_FLESH, 2));
            C.activatorItem.set("minecraft:bone_meal");
            assertFalse(converts(Items.BONE_MEAL, 2));
            toggle.set(true);
        }
        // An id that names no item leaves bone meal working as the activator.
        C.activatorItem.set("minecraft:no_such_item");
        assertTrue(converts(Items.BONE_MEAL, 1));
    }

    /** A covered 5x5 dirt field (one stone in it) with damned soil in the middle; returns the soil after the ticks. */
    private int spreadField(int ticks) {
        // The field is 5 by 5 dirt at y 0 under a stone roof at y 2, leaving the air layer between
        // in the dark; with the corner at (2,0,2) stone, 24 of the 25 spots can hold soil, so 24
        // means the whole field was covered.
        world = new StandInWorld(42L);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-2, 0, -2), new BlockPos(2, 0, 2))) {
            set(pos, Blocks.DIRT);
            set(pos.above(2), Blocks.STONE);
        }
        set(new BlockPos(2, 0, 2), Blocks.STONE);
        set(O, DamnedSoilMod.DAMNED_SOIL.get());
        world.tick(ticks);
        // The stone corner must survive every run.
        assertTrue(at(new BlockPos(2, 0, 2)).is(Blocks.STONE));
        return soilCount();
    }

    /**
     * Counts soil in a 7 by 3 by 7 box, one block beyond the field on each side.
     */
    private int soilCount() {
        int soil = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-3, -1, -3), new BlockPos(3, 1, 3))) {
            soil += at(pos).is(DamnedSoilMod.DAMNED_SOIL.get()) ? 1 : 0;
        }
        return soil;
    }

    @Test
    void damnedSoilSpreadsOverSpreadableBlocksInTheDark() {
        assertEquals(24, spreadField(3000));
        assertTrue(sent(ParticleTypes.SOUL) && played(SoundEvents.SOUL_SAND_PLACE));
        // A cluster cap of 5 stops spreading at 5 to 7 soil blocks; a cap of 0 removes the limit
        // and the field fills again, and a spread rate of 0 leaves only the first block.
        C.maxClusterSize.set(5);
        int capped = spreadField(3000);
        assertTrue(capped >= 5 && capped <= 7, "cluster of " + capped);
        C.maxClusterSize.set(0);
        assertEquals(24, spreadField(3000));
        C.spreadRate.set(0);
        assertEquals(1, spreadField(3000));
    }

    @Test
    void disabledSoilIdlesAndARandomTickRestartsItOnceEnabled() {
        // Disabled soil neither spreads nor keeps a scheduled tick; once enabled, random ticks at
        // speed 64 on the same world start it spreading again.
        C.enabledDamnedSoil.set(false);
        assertEquals(1, spreadField(1000));
        assertTrue(world.level.scheduledTicks().isEmpty());
        C.enabledDamnedSoil.set(true);
        world.level.setRandomTickSpeed(64);
        world.tick(1000);
        assertTrue(soilCount() > 1);
    }

    @Test
    void damnedSoilBurnsToDirtUnderTheDaySky() {
        // The soil at the origin is open to the sky and the one at x 4 has stone two above; after
        // 20 ticks only the open one has become dirt with fire on top.
        BlockPos covered = new BlockPos(4, 0, 0);
        set(O, DamnedSoilMod.DAMNED_SOIL.get());
        set(covered, DamnedSoilMod.DAMNED_SOIL.get());
        set(covered.above(2), Blocks.STONE);
        world.tick(20);
        assertTrue(at(O).is(Blocks.DIRT) && at(O.above()).is(Blocks.FIRE));
        assertTrue(played(SoundEvents.FIRE_EXTINGUISH) && sent(ParticleTypes.FLAME));
        assertTrue(at(covered).is(DamnedSoilMod.DAMNED_SOIL.get()));

        // With sunlight burning off, open soil at x 8 stays.
        C.destroyInSunlight.set(false);
        BlockPos open = new BlockPos(8, 0, 0);
        set(open, DamnedSoilMod.DAMNED_SOIL.get());
        world.tick(20);
        assertTrue(at(open).is(DamnedSoilMod.DAMNED_SOIL.get()));
    }

    /** Damned soil alone under the night sky, the player far off; returns the monsters around after the ticks. */
    private List<Monster> spawns(int ticks, Runnable setup) {
        // Each run uses a new world seeded 42 with the player at (40,1,40) and day time 13000;
        // setup runs before the soil is placed, and monsters are counted within 16 blocks of the
        // origin block.
        world = new StandInWorld(42L);
        world.movePlayer(40, 1, 40);
        world.level.setDayTime(13000);
        setup.run();
        set(O, DamnedSoilMod.DAMNED_SOIL.get());
        world.tick(ticks);
        return world.level.getEntitiesOfClass(Monster.class, new AABB(O).inflate(16));
    }

    /**
     * A biome whose monster list holds only the given type, at weight 1 in groups of exactly one.
     */
    private static Holder<Biome> only(EntityType<?> type) {
        return Holder.direct(new Biome(new MobSpawnSettings.Builder()
                .addSpawn(MobCategory.MONSTER, 1, new MobSpawnSettings.SpawnerData(type, 1, 1)).build()));
    }

    @Test
    void damnedSoilSpawnsMonstersAtNightUnlessBlocked() {
        List<Monster> one = spawns(20, () -> { });
        assertEquals(1, one.size());
        assertEquals(EntityType.ZOMBIE, one.get(0).getType());
        // The spawned zombie stands at (0.5,1,0.5), centred on top of the soil.
        assertEquals(new Vec3(0.5, 1, 0.5), one.get(0).position());
        assertTrue(sent(ParticleTypes.SMOKE));
        assertTrue(spawns(1000, () -> { }).size() > 2);

        // Peaceful difficulty and a torch beside the block both stop spawning within 20 ticks.
        assertEquals(0, spawns(20, () -> world.level.setDifficulty(Difficulty.PEACEFUL)).size());
        assertEquals(0, spawns(20, () -> set(new BlockPos(1, 1, 0), Blocks.TORCH)).size());
        // A player 2 blocks away doesn't stop spawning under the existing setting, but a minimum
        // player distance of 3 does.
        assertEquals(1, spawns(20, () -> world.movePlayer(2.5, 1, 0.5)).size());
        C.minPlayerDistance.set(3);
        assertEquals(0, spawns(20, () -> world.movePlayer(2.5, 1, 0.5)).size());
        assertEquals(0, spawns(20, () -> {
            world.movePlayer(2.5, 1, 0.5);
            world.player.getAbilities().instabuild = true;
        }).size());
        // A limit of 2 nearby hostiles caps 1000 ticks of spawning at exactly 2, and a spawn rate
        // of 0 spawns none.
        C.maxHostilesNearby.set(2);
        assertEquals(2, spawns(1000, () -> { }).size());
        C.spawnRate.set(0);
        assertEquals(0, spawns(1000, () -> { }).size());
        C.spawnRate.set(3);
        // With the rate back at 3, a biome that offers only endermen yields no monster in 20
        // ticks.
        assertEquals(0, spawns(20, () -> world.level.setBiome(only(EntityType.ENDERMAN))).size());
    }

    /** Particles the client level added over the row at x (rows here sit 4 apart along x). */
    private List<Level.AddedParticle> added(int x, Predicate<Level.AddedParticle> filter) {
        // Math.floor keeps particles whose x lies in [x, x+1), the width of that row's blocks.
        return world.clientLevel.addedParticles.stream()
                .filter(p -> Math.floor(p.x()) == x && filter.test(p)).toList();
    }

    @Test
    void clientTicksAddAmbientParticlesAroundThePlayer() {
        // Burning and spawning are off so the rows stay and no mobs appear. Row 0 is roofed soil,
        // row 4 open soil, row 8 flesh on stone and row 12 flesh with nothing set beneath, with
        // the player between rows 4 and 8.
        C.destroyInSunlight.set(false);
        C.spawnRate.set(0);
        for (int z = -3; z <= 3; z++) {
            set(new BlockPos(0, 0, z), DamnedSoilMod.DAMNED_SOIL.get());
            set(new BlockPos(0, 2, z), Blocks.STONE);
            set(new BlockPos(4, 0, z), DamnedSoilMod.DAMNED_SOIL.get());
            set(new BlockPos(8, -1, z), Blocks.STONE);
            set(new BlockPos(8, 0, z), DamnedSoilMod.FLESH_BLOCK.get());
            set(new BlockPos(12, 0, z), DamnedSoilMod.FLESH_BLOCK.get());
        }
        world.movePlayer(6.5, 1, 0.5);
        world.tick(3000);
        // Roofed soil gives smoke while open soil gives nothing; flesh on stone gives only dust;
        // hanging flesh gives dust and, below y 0, only dripping lava or flesh drips, including
        // some lava.
        assertFalse(added(0, p -> p.options() == ParticleTypes.SMOKE).isEmpty());
        assertTrue(added(4, p -> true).isEmpty());
        Predicate<Level.AddedParticle> dust = p -> p.options() instanceof DustParticleOptions;
        assertFalse(added(8, dust).isEmpty());
        assertEquals(added(8, p -> true), added(8, dust));
        assertFalse(added(12, dust).isEmpty());
        assertTrue(added(12, p -> p.y() < 0).stream().allMatch(p -> p.options() == ParticleTypes.DRIPPING_LAVA
                || p.options() == DamnedSoilMod.FLESH_SLIME_DRIP.get()));
        assertFalse(added(12, p -> p.options() == ParticleTypes.DRIPPING_LAVA).isEmpty());

        // Turning ambient particles off stops all of them for the next 200 ticks.
        C.ambientParticles.set(false);
        world.clientLevel.addedParticles.clear();
        world.tick(200);
        assertTrue(world.clientLevel.addedParticles.isEmpty());
    }

    /**
     * Checks that the server level recorded no particles and no sounds.
     */
    private void assertQuiet() {
        assertTrue(world.level.sentParticles.isEmpty() && world.level.playedSounds.isEmpty());
    }

    @Test
    void withVisualFeedbackOffActivationSpreadSpawnAndBurnSendNoEffects() {
        C.visualFeedback.set(false);
        assertTrue(converts(Items.BONE_MEAL, 1));
        assertQuiet();
        // Since spawns and spreadField replace the world, each quiet check covers only the world
        // made by the call before it: the torch-blocked spawn attempt, the spawn that succeeds,
        // and then spreading and burning together in the last world.
        assertEquals(0, spawns(1000, () -> set(new BlockPos(1, 1, 0), Blocks.TORCH)).size());
        assertQuiet();
        assertEquals(1, spawns(20, () -> { }).size());
        assertQuiet();
        assertEquals(24, spreadField(3000));
        set(new BlockPos(9, 0, 0), DamnedSoilMod.DAMNED_SOIL.get());
        world.tick(20);
        assertTrue(at(new BlockPos(9, 0, 0)).is(Blocks.DIRT));
        assertQuiet();
    }

    @Test
    void soilWithBothRatesOffIdlesSlowlyAndStopsOnceItCannotBurn() {
        C.spreadRate.set(0);
        C.spawnRate.set(0);
        set(O, DamnedSoilMod.DAMNED_SOIL.get());
        set(O.above(2), Blocks.STONE);
        // With both rates off and the soil roofed, the tick after the first scheduled one is
        // rescheduled 80 to 160 ticks later.
        long first = world.level.scheduledTicks().get(0).time();
        world.tick((int) (first - world.level.getGameTime()));
        long delay = world.level.scheduledTicks().get(0).time() - first;
        assertTrue(delay >= 80 && delay <= 160, "delay " + delay);
        // With burning also off, once that delay runs out no tick is scheduled and the soil stays.
        C.destroyInSunlight.set(false);
        world.tick((int) delay);
        assertTrue(world.level.scheduledTicks().isEmpty());
        assertTrue(at(O).is(DamnedSoilMod.DAMNED_SOIL.get()));
    }
}
