/*
 * Client-side checks of the mod's visual and sound effects, run against the world inherited from
 * the base class. Flesh drips are added to the client level, rendered into quads each tick and
 * followed until they splash. Heartbeat sounds are read from the client level's sound log as the
 * player moves. Mob killer gizmos are read after single ticks. The XP fluid and loot filter
 * lookups are checked before and after resource reloads.
 */
package com.ralrefen.damnedsoil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralrefen.damnedsoil.machine.LootFilters;
import com.ralrefen.damnedsoil.machine.MobKillerBlockEntity;
import com.ralrefen.damnedsoil.machine.SideOutputConfig;
import com.ralrefen.damnedsoil.machine.XpFluidHelper;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

class ClientEffectsTest extends ModTestBase {
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Renders the particle with a fresh camera at partial tick 0 and returns the quads it
     * produced; the cast limits it to flesh drip particles.
     */
    private static List<QuadParticleRenderState.Quad> quads(Particle particle) {
        QuadParticleRenderState state = new QuadParticleRenderState();
        ((FleshDripParticle) particle).extract(state, new Camera(), 0.0F);
        return state.quads();
    }

    /**
     * Adds a drip moving 0.3 on each axis and returns it by taking the last particle the engine
     * holds, which relies on the new one being appended last.
     */
    private Particle drip(double x, double y, double z) {
        world.clientLevel.addParticle(DamnedSoilMod.FLESH_SLIME_DRIP.get(), x, y, z, 0.3, 0.3, 0.3);
        List<Particle> all = mc.particleEngine.particles();
        return all.get(all.size() - 1);
    }

    /**
     * Counts queued particle requests of the given type whose height is within 1e-6 of y, which
     * tells the splashes on one surface apart from requests elsewhere.
     */
    private long splashes(ParticleType<?> type, double y) {
        return mc.particleEngine.requests.stream()
                .filter(r -> r.options().getType() == type && Math.abs(r.y() - y) < 1e-6).count();
    }

    @Test
    void dripHangsStretchesFallsAndSplashesOnTheFirstBlockBelow() {
        // Clearing first keeps older particles from being mistaken for the ones added below.
        mc.particleEngine.clearParticles();
        world.level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), 3);
        // The torch at 63 lies between the drip and the stone at 60; the splash height checked
        // later, 61.02, sits just above the stone's top at 61, so the drip passes the torch.
        world.level.setBlock(new BlockPos(0, 63, 0), Blocks.TORCH.defaultBlockState(), 3);
        Particle landing = drip(0.5, 70.0, 0.5);
        // Two more drips serve as comparisons: one in a column with nothing placed, one started
        // low at y -60.
        Particle lost = drip(8.5, 70.0, 8.5);
        Particle deep = drip(16.5, -60.0, 16.5);
        List<QuadParticleRenderState.Quad> first = quads(landing);
        List<QuadParticleRenderState.Quad> last = first;
        int hang = 0;
        // The loop counts ticks for as long as the drip stays at exactly its spawn height; during
        // that hang its top quad stays at 70 and its last quad stays centred on x 0.5, so it only
        // lengthens.
        while (landing.getY() == 70.0) {
            last = quads(landing);
            assertEquals(70.0F, last.get(0).y(), 1e-4);
            assertEquals(0.5F, last.get(last.size() - 1).x(), 1e-4);
            world.tick();
            hang++;
        }
        // The hang lasts between 240 and 339 ticks, and by its end the drip draws more than twice
        // as many quads as at first.
        assertTrue(hang >= 240 && hang < 340, "hang " + hang);
        assertTrue(first.size() > 8 && last.size() > 2 * first.size());
        // The bottom moves from 69.9 to about 68.85, so the hanging drop stretches by roughly 1.05
        // blocks before it lets go.
        assertEquals(69.9F, first.get(first.size() - 1).y(), 1e-3);
        assertEquals(68.85F, last.get(last.size() - 1).y(), 0.01);
        // Once it falls, a single quad is drawn, starting at the stretched bottom height.
        List<QuadParticleRenderState.Quad> drop = quads(landing);
        assertEquals(1, drop.size());
        assertEquals(68.85F, drop.get(0).y(), 1e-3);
        // Up to 40 ticks of falling, never below 61, the top face of the stone.
        for (int i = 0; i < 40 && landing.isAlive(); i++) {
            world.tick();
            assertTrue(landing.getY() >= 61.0);
        }
        assertFalse(landing.isAlive());
        assertFalse(mc.particleEngine.particles().contains(landing));
        // The landing queues 10 item, 6 dust and 2 splash particles at 61.02.
        assertEquals(10, splashes(ParticleTypes.ITEM, 61.02));
        assertEquals(6, splashes(ParticleTypes.DUST, 61.02));
        assertEquals(2, splashes(ParticleTypes.SPLASH, 61.02));
        // The other two drips get up to 200 more ticks; the one in the column with nothing placed
        // ends between 44 and 46, and the low one between -68 and -66, six to eight blocks below
        // where it started.
        for (int i = 0; i < 200 && (deep.isAlive() || lost.isAlive()); i++) {
            world.tick();
        }
        assertFalse(lost.isAlive() || deep.isAlive());
        assertTrue(lost.getY() < 46.0 && lost.getY() > 44.0, "y " + lost.getY());
        assertTrue(deep.getY() < -66.0 && deep.getY() > -68.0, "y " + deep.getY());
        // The 18 landing requests and the 2 at height 70 leave one of the 21 queued requests not
        // matched by these checks.
        assertEquals(2, mc.particleEngine.requests.stream().filter(r -> r.y() == 70.0).count());
        assertEquals(21, mc.particleEngine.requests.size());
    }

    /** A flesh spot of an animated heart variant with another of the same variant at most 2 blocks off. */
    private static BlockPos[] heartPair() {
        // The x loop has no bound, so the scan runs until a pair turns up; for each heart-kind
        // position it tries the 26 neighbours within one block on each axis, and immutable() is
        // needed because betweenClosed reuses one mutable position.
        for (int x = 0; ; x++) {
            for (int z = 0; z < 16; z++) {
                BlockPos a = new BlockPos(x, 64, z);
                FleshVariant v = FleshVariant.fromPos(a);
                if (v.kind() != FleshVariant.Kind.HEART) continue;
                for (BlockPos b : BlockPos.betweenClosed(a.offset(-1, -1, -1), a.offset(1, 1, 1))) {
                    // The partner must have the very same variant v, not just any heart kind.
                    if (!b.equals(a) && FleshVariant.fromPos(b) == v) {
                        return new BlockPos[] {a, b.immutable()};
                    }
                }
            }
        }
    }

    /**
     * Puts the player at the centre of the block.
     */
    private void standAt(BlockPos pos) {
        world.movePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /**
     * Clears the client sound log, runs the ticks and checks that a beat was played at exactly the
     * given positions, in that order, each at the block's centre, with the heartbeat sound and a
     * pitch from 0.95 to 1.01; with no positions it asserts silence.
     */
    private void assertSoundsAfter(int ticks, BlockPos... at) {
        world.clientLevel.playedSounds.clear();
        world.tick(ticks);
        List<Level.PlayedSound> played = world.clientLevel.playedSounds;
        assertEquals(at.length, played.size(), played.toString());
        for (int i = 0; i < at.length; i++) {
            Level.PlayedSound sound = played.get(i);
            assertEquals(Vec3.atCenterOf(at[i]), new Vec3(sound.x(), sound.y(), sound.z()));
            assertSame(DamnedSoilMod.FLESH_HEARTBEAT.get(), sound.sound());
            assertTrue(sound.pitch() >= 0.95F && sound.pitch() <= 1.01F);
        }
    }

    @Test
    void organFramesPlayTheirSoundAtTheClosestMatchingFleshNearThePlayer() {
        BlockPos[] pair = heartPair();
        for (BlockPos pos : pair) {
            world.level.setBlock(pos, DamnedSoilMod.FLESH_BLOCK.get().defaultBlockState(), 3);
        }
        standAt(pair[0]);
        // After the reload the first nine ticks are silent and the beat comes on the tenth, at the
        // flesh the player stands in.
        mc.reloadResourcePacks();
        assertSoundsAfter(9);
        assertSoundsAfter(1, pair[0]);
        // Moving onto the second block makes it the closest match, so the next beat within 30
        // ticks plays there instead.
        standAt(pair[1]);
        assertSoundsAfter(30, pair[1]);
        // Four blocks above the pair, no beat plays in 30 ticks.
        standAt(pair[0].above(4));
        assertSoundsAfter(30);
        standAt(pair[0]);
        // With any screen open no beat plays for 40 ticks, and with no player none plays for 30;
        // restoring the player brings the beat back at the first block.
        mc.setScreen(new Screen(Component.empty()) {});
        assertSoundsAfter(40);
        mc.setScreen(null);
        mc.player = null;
        assertSoundsAfter(30);
        mc.player = world.clientPlayer;
        assertSoundsAfter(30, pair[0]);
    }

    @Test
    void mobKillerDrawsItsAreaAndFilterLedsNearThePlayer() {
        // The north face outputs items with the enchanted filter and the east face outputs XP, so
        // two faces carry configured outputs.
        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlock(pos, DamnedSoilMod.MOB_KILLER.get().defaultBlockState(), 3);
        MobKillerBlockEntity killer = (MobKillerBlockEntity) world.level.getBlockEntity(pos);
        SideOutputConfig items = new SideOutputConfig();
        items.content = SideOutputConfig.Content.ITEMS;
        items.itemFilter = SideOutputConfig.ItemFilter.ENCHANTED;
        killer.setOutput(Direction.NORTH, items);
        SideOutputConfig xp = new SideOutputConfig();
        xp.content = SideOutputConfig.Content.XP;
        killer.setOutput(Direction.EAST, xp);
        // Four blocks south of the machine the three face gizmos are drawn; the area box is not
        // yet switched on.
        world.movePlayer(0.5, 65.0, 4.5);
        List<Object> drawn = drawnAfterTick();
        assertEquals(3, drawn.size());
        Gizmos.Rect glow = (Gizmos.Rect) drawn.get(0);
        // The first rect is the glow on the north face: its corner is 13/32 across and 25/32 up
        // the block, pushed 0.002 out past the face at z 0.
        assertEquals(new Vec3(13 / 32.0, 64 + 25 / 32.0, -0.002), glow.a());
        assertEquals(0xA0FFF5FF, glow.style().fill());
        assertEquals(0xFFFFD8FF, ((Gizmos.Rect) drawn.get(1)).style().fill());
        // With area rendering on, a fourth gizmo, a cuboid equal to the working area, is added.
        killer.setRenderArea(true);
        drawn = drawnAfterTick();
        assertEquals(4, drawn.size());
        assertEquals(killer.getWorkingAABB(), ((Gizmos.Cuboid) drawn.get(3)).box());
        // At z 80.5 only the area cuboid is still drawn, and at z 120.5 nothing is, so the face
        // gizmos and the area box drop out at different distances.
        world.movePlayer(0.5, 65.0, 80.5);
        drawn = drawnAfterTick();
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0) instanceof Gizmos.Cuboid);
        world.movePlayer(0.5, 65.0, 120.5);
        assertEquals(List.of(), drawnAfterTick());
        // Turning the area off and returning near brings back exactly the three face gizmos.
        killer.setRenderArea(false);
        world.movePlayer(0.5, 65.0, 4.5);
        assertEquals(3, drawnAfterTick().size());
    }

    /**
     * Ticks once and copies the drawn gizmos, so the returned list is a snapshot of that tick.
     */
    private List<Object> drawnAfterTick() {
        world.tick();
        return List.copyOf(Gizmos.DRAWN);
    }

    @Test
    void xpFluidModelIsRegisteredAndAReloadClearsTheFluidAndFilterCaches() {
        // Still and flowing XP fluid share one unbaked model, whose two sprites must both be
        // present in the blocks atlas.
        FluidModel.Unbaked model = FluidModel.MODELS.get(DamnedSoilMod.XP_FLUID.get());
        assertSame(model, FluidModel.MODELS.get(DamnedSoilMod.XP_FLUID_FLOWING.get()));
        var atlas = mc.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        assertEquals("damnedsoil:block/xp_still", model.stillMaterial().sprite().toString());
        assertEquals("damnedsoil:block/xp_flow", model.flowingMaterial().sprite().toString());
        assertNotNull(atlas.getSprite(model.stillMaterial().sprite()));
        assertNotNull(atlas.getSprite(model.flowingMaterial().sprite()));

        Identifier id = Identifier.fromNamespaceAndPath("xptest", "essence");
        // Listing a fluid id that isn't registered yet makes AUTO fall back to the mod's own XP
        // fluid; registering the fluid changes nothing until a resource reload, after which AUTO
        // resolves to it, so the result is held between reloads.
        DamnedSoilConfig.CONFIG.killerXpFluids.set(List.of(id.toString()));
        assertSame(DamnedSoilMod.XP_FLUID.get(), XpFluidHelper.resolve(XpFluidHelper.AUTO));
        Fluid essence = Registry.register(BuiltInRegistries.FLUID, id, new Fluid());
        assertSame(DamnedSoilMod.XP_FLUID.get(), XpFluidHelper.resolve(XpFluidHelper.AUTO));
        mc.reloadResourcePacks();
        assertSame(essence, XpFluidHelper.resolve(XpFluidHelper.AUTO));

        // The gems filter's availability is likewise fixed until a reload: adding the mod
        // container alone leaves it unavailable, and the reload after adding turns it on.
        assertFalse(LootFilters.isFilterAvailable(SideOutputConfig.ItemFilter.GEMS));
        ModList.get().add(new ModContainer("apotheosis"));
        try {
            assertFalse(LootFilters.isFilterAvailable(SideOutputConfig.ItemFilter.GEMS));
            mc.reloadResourcePacks();
            assertTrue(LootFilters.isFilterAvailable(SideOutputConfig.ItemFilter.GEMS));
        } finally {
            ModList.get().remove("apotheosis");
            mc.reloadResourcePacks();
        }
        assertFalse(LootFilters.isFilterAvailable(SideOutputConfig.ItemFilter.GEMS));
    }
}
