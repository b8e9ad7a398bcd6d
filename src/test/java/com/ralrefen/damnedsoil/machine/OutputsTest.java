/*
 * Tests for the mob killer's side outputs: per-face settings and their priority order, the item
 * and XP-fluid capabilities each face exposes, timed pushing into neighbours, the choice of XP
 * fluid and its rate, and the loot filters. Machines are set straight into the world without a
 * player, and faces are set up through the face helper. Items and fluid are moved through NeoForge
 * transfer handlers inside root transactions. A transaction that is not committed lets a test
 * probe what a handler would accept or give without changing the stored loot or XP.
 */
package com.ralrefen.damnedsoil.machine;

import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Content.BOTH;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Content.ITEMS;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Content.NONE;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Content.XP;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.ItemFilter.*;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Mode.PULL_ONLY;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Mode.PUSH;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.ralrefen.damnedsoil.ModTestBase;
import com.ralrefen.damnedsoil.machine.SideOutputConfig.Content;
import com.ralrefen.damnedsoil.machine.SideOutputConfig.ItemFilter;
import com.ralrefen.damnedsoil.machine.SideOutputConfig.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class OutputsTest extends ModTestBase {
    /**
     * A test fluid registered under the testmod namespace, so the config can name it as an XP
     * fluid with its own rate.
     */
    private static final Fluid ESSENCE = Registry.register(BuiltInRegistries.FLUID,
            Identifier.fromNamespaceAndPath("testmod", "essence"), new Fluid());
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    private MobKillerBlockEntity killer(BlockPos pos) {
        world.level.setBlock(pos, DamnedSoilMod.MOB_KILLER.get().defaultBlockState(), 3);
        return (MobKillerBlockEntity) world.level.getBlockEntity(pos);
    }

    private static SideOutputConfig face(MobKillerBlockEntity be, Direction dir, Content content, Mode mode, ItemFilter filter) {
        SideOutputConfig cfg = new SideOutputConfig();
        cfg.content = content;
        cfg.mode = mode;
        cfg.itemFilter = filter;
        be.setOutput(dir, cfg);
        return cfg;
    }

    private ResourceHandler<ItemResource> items(BlockPos pos, Direction side) {
        return world.level.getCapability(Capabilities.Item.BLOCK, pos, side);
    }

    private ResourceHandler<FluidResource> fluid(BlockPos pos, Direction side) {
        return world.level.getCapability(Capabilities.Fluid.BLOCK, pos, side);
    }

    private static void put(ResourceHandler<ItemResource> handler, ItemStack... stacks) {
        // Every stack must go in whole, otherwise the assertion fails, and the inserts are
        // committed together at the end.
        try (var tx = Transaction.openRoot()) {
            for (ItemStack stack : stacks) {
                assertTrue(ItemUtil.insertItemReturnRemaining(handler, stack, false, tx).isEmpty());
            }
            tx.commit();
        }
    }

    private static int pour(ResourceHandler<FluidResource> handler, Fluid fluid, int mb, boolean commit) {
        try (var tx = Transaction.openRoot()) {
            // A negative amount means extract that many millibuckets from tank 0, and a positive
            // one means insert.
            int done = mb < 0 ? handler.extract(0, FluidResource.of(fluid), -mb, tx)
                    : handler.insert(0, FluidResource.of(fluid), mb, tx);
            if (commit) tx.commit();
            return done;
        }
    }

    private static List<Item> contents(ResourceHandler<ItemResource> handler) {
        // Lists the item of each non-empty slot in slot order, so repeated items show up more than
        // once.
        return IntStream.range(0, handler.size()).mapToObj(handler::getResource).filter(r -> !r.isEmpty())
                .map(ItemResource::getItem).toList();
    }

    private static ItemStack enchanted(Item item) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Identifier.withDefaultNamespace("sharpness"), 1)));
        return stack;
    }

    private static List<Integer> priorities(MobKillerBlockEntity be, Direction... dirs) {
        return Arrays.stream(dirs).map(dir -> be.getOutput(dir).priority).toList();
    }

    /**
     * setOutput stores its own copy, so changing north's config object afterwards does not change
     * the machine. Active faces are numbered 0, 1, 2 in the order they were turned on, and an
     * inactive face reads 0. GEMS falls back to ALL here, and the later filter test shows it
     * sticks only when a matching mod is present. Swapping fails at either end of the order and
     * for an inactive face. Turning north off renumbers the remaining faces from 0, and a newly
     * turned-on face goes last.
     */
    @Test
    void faceSettingsKeepPriorityOrderAndShowInTheBlockState() {
        MobKillerBlockEntity be = killer(POS);
        SideOutputConfig north = face(be, NORTH, ITEMS, PUSH, ENCHANTED);
        north.content = NONE;
        face(be, UP, XP, PULL_ONLY, ALL);
        face(be, EAST, BOTH, PUSH, GEMS);
        SideOutputConfig stored = be.getOutput(NORTH);
        assertEquals(List.of(ITEMS, PUSH, ENCHANTED), List.of(stored.content, stored.mode, stored.itemFilter));
        assertEquals(ALL, be.getOutput(EAST).itemFilter);
        assertEquals(List.of(0, 1, 2, 0), priorities(be, NORTH, UP, EAST, SOUTH));

        assertTrue(be.swapActivePriority(EAST, -1));
        assertEquals(List.of(0, 2, 1), priorities(be, NORTH, UP, EAST));
        assertFalse(be.swapActivePriority(NORTH, -1));
        assertFalse(be.swapActivePriority(UP, 1));
        assertFalse(be.swapActivePriority(SOUTH, 1));

        face(be, NORTH, NONE, PUSH, ALL);
        assertEquals(List.of(0, 1, 0), priorities(be, NORTH, UP, EAST));
        face(be, DOWN, ITEMS, PULL_ONLY, ALL);
        assertEquals(List.of(1, 0, 2), priorities(be, UP, EAST, DOWN));

        // The client copy of the block state is read to show that face content reaches the client.
        BlockState state = world.clientLevel.getBlockState(POS);
        assertEquals(List.of(NONE, XP, BOTH, ITEMS, NONE), Arrays.stream(new Direction[] {NORTH, UP, EAST, DOWN, SOUTH})
                .map(dir -> state.getValue(MobKillerBlock.OUT_BY_DIR.get(dir))).toList());
    }

    @Test
    void capabilitiesFollowTheFaces() {
        MobKillerBlockEntity be = killer(POS);
        face(be, NORTH, ITEMS, PULL_ONLY, ENCHANTED);
        face(be, UP, XP, PULL_ONLY, ALL);
        // A null side gives the whole 54-slot loot, with no filtering.
        ResourceHandler<ItemResource> all = items(POS, null);
        assertEquals(54, all.size());
        ItemStack sword = enchanted(Items.IRON_SWORD);
        put(all, new ItemStack(Items.DIRT, 5), sword);

        ResourceHandler<ItemResource> north = items(POS, NORTH);
        assertInstanceOf(FilteredItemHandler.class, north);
        // This transaction is never committed, so the accepted extract leaves both items in the
        // loot.
        try (var tx = Transaction.openRoot()) {
            // Filtered faces refuse inserts, and the enchanted filter refuses the plain dirt.
            assertEquals(0, north.insert(ItemResource.of(sword), 1, tx));
            assertEquals(0, north.extract(ItemResource.of(new ItemStack(Items.DIRT)), 5, tx));
            assertEquals(1, north.extract(ItemResource.of(sword), 1, tx));
        }
        assertEquals(List.of(Items.DIRT, Items.IRON_SWORD), contents(all));
        assertNull(items(POS, UP));
        assertNull(items(POS, SOUTH));
        assertNull(fluid(POS, NORTH));

        ResourceHandler<FluidResource> xp = fluid(POS, UP);
        assertInstanceOf(XpFluidHandler.class, xp);
        Fluid own = DamnedSoilMod.XP_FLUID.get();
        assertTrue(xp.getResource(0).isEmpty());
        // The default rate is 20 mb per XP point: 19 mb is refused, and of 45 mb only 40 is taken,
        // giving 2 points. Extracting 39 yields 20, one whole point. An uncommitted insert of 100
        // reports 100 but leaves the store at 1.
        assertEquals(0, pour(xp, Fluids.WATER, 100, true));
        assertEquals(0, pour(xp, own, 19, true));
        assertEquals(40, pour(xp, own, 45, true));
        assertEquals(2, be.getStoredXp());
        assertEquals(FluidResource.of(own), xp.getResource(0));
        assertEquals(40, xp.getAmountAsLong(0));
        assertEquals(20, pour(xp, own, -39, true));
        assertEquals(100, pour(xp, own, 100, false));
        assertEquals(1, be.getStoredXp());
    }

    /**
     * Sets up an east neighbour that pulls XP on its west face, plus chests north and south. The
     * first tick pushes the enchanted sword to the north face, which has the higher priority and
     * the enchanted filter. The dirt goes south, and 50 of the 100 stored XP moves east.
     */
    @Test
    void exportPushesInPriorityOrderEveryElevenTicks() {
        MobKillerBlockEntity be = killer(POS);
        MobKillerBlockEntity sink = killer(POS.relative(EAST));
        world.level.setBlock(POS.relative(NORTH), Blocks.CHEST.defaultBlockState(), 3);
        world.level.setBlock(POS.relative(SOUTH), Blocks.CHEST.defaultBlockState(), 3);
        face(sink, WEST, XP, PULL_ONLY, ALL);
        face(be, NORTH, ITEMS, PUSH, ENCHANTED);
        face(be, SOUTH, ITEMS, PUSH, ALL);
        face(be, EAST, XP, PUSH, ALL);
        put(items(POS, null), new ItemStack(Items.DIRT, 64), enchanted(Items.IRON_SWORD));
        pour(fluid(POS, null), DamnedSoilMod.XP_FLUID.get(), 2000, true);

        world.tick();
        assertEquals(List.of(Items.IRON_SWORD), contents(items(POS.relative(NORTH), null)));
        assertEquals(List.of(Items.DIRT), contents(items(POS.relative(SOUTH), null)));
        assertEquals(List.of(), contents(items(POS, null)));
        assertEquals(50, be.getStoredXp());
        assertEquals(50, sink.getStoredXp());

        // South now comes before north, so the enchanted diamond goes south. It sits for 10 ticks
        // and moves on the 11th. The sink is full at the lowered 100 cap, so the XP store stays at
        // 50.
        assertTrue(be.swapActivePriority(SOUTH, -1));
        put(items(POS, null), enchanted(Items.DIAMOND));
        DamnedSoilConfig.CONFIG.killerXpCapacity.set(100);
        pour(fluid(POS.relative(EAST), null), DamnedSoilMod.XP_FLUID.get(), 1000, true);
        world.tick(10);
        assertEquals(List.of(Items.DIAMOND), contents(items(POS, null)));
        world.tick();
        assertEquals(List.of(Items.DIRT, Items.DIAMOND), contents(items(POS.relative(SOUTH), null)));
        assertEquals(50, be.getStoredXp());
        assertEquals(100, sink.getStoredXp());

        // With south set to pull only and voiding on, the enchanted bow in the trash slots goes
        // north. The bone meal is in no inventory afterwards.
        face(be, SOUTH, ITEMS, PULL_ONLY, ALL);
        be.toggleVoiding();
        try (var tx = Transaction.openRoot()) {
            be.getLoot().insert(MobKillerBlockEntity.TRASH_START, ItemResource.of(enchanted(Items.BOW)), 1, tx);
            be.getLoot().insert(MobKillerBlockEntity.TRASH_START + 1, ItemResource.of(new ItemStack(Items.BONE_MEAL)), 3, tx);
            tx.commit();
        }
        world.tick();
        assertEquals(List.of(Items.IRON_SWORD, Items.BOW), contents(items(POS.relative(NORTH), null)));
        assertEquals(List.of(Items.DIRT, Items.DIAMOND), contents(items(POS.relative(SOUTH), null)));
        assertEquals(List.of(), contents(items(POS, null)));
    }

    /**
     * Config entries take the form id=rate. Essence at 5 mb per XP turns 50 mb into 10 points, and
     * testmod:missing names no registered fluid. Cycling skips the missing entry while
     * incompatible options are hidden and shows it once they are not. With missing chosen the
     * handler still offers essence. Choosing damnedsoil:xp without a rate shows the 10 points at
     * the default rate, which is 200 mb at 20 per point and 70 mb once the default is set to 7.
     */
    @Test
    void xpFluidIsChosenCycledAndRated() {
        MobKillerBlockEntity be = killer(POS);
        face(be, UP, XP, PULL_ONLY, ALL);
        assertSame(DamnedSoilMod.XP_FLUID.get(), be.xpFluidResource().getFluid());

        DamnedSoilConfig.CONFIG.killerXpFluids.set(List.of("testmod:essence=5", "testmod:missing", "damnedsoil:xp"));
        assertSame(ESSENCE, be.xpFluidResource().getFluid());
        assertEquals(50, pour(fluid(POS, UP), ESSENCE, 50, true));
        assertEquals(10, be.getStoredXp());

        List<String> walk = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            be.cycleXpFluid();
            walk.add(be.getXpFluidPreference());
        }
        assertEquals(List.of("testmod:essence", "damnedsoil:xp", "auto"), walk);
        DamnedSoilConfig.CONFIG.hideIncompatibleOptions.set(false);
        be.cycleXpFluid();
        be.cycleXpFluid();
        assertEquals("testmod:missing", be.getXpFluidPreference());
        assertEquals(FluidResource.of(ESSENCE), fluid(POS, UP).getResource(0));

        be.cycleXpFluid();
        assertEquals(FluidResource.of(DamnedSoilMod.XP_FLUID.get()), fluid(POS, UP).getResource(0));
        assertEquals(200, fluid(POS, UP).getAmountAsLong(0));
        DamnedSoilConfig.CONFIG.killerXpDefaultMbPerXp.set(7);
        assertEquals(70, fluid(POS, UP).getAmountAsLong(0));
    }

    /**
     * Each filter is probed by taking one from every slot it lets through. Besides ALL, ENCHANTED
     * takes only the diamond and SALVAGEABLE the four gear items. UNSTACKABLE also takes the dirt
     * capped at a stack of 1. CATCHALL takes what none of those took: the dirt stack of 3 and the
     * bucket.
     */
    @Test
    void lootFiltersSortTheLoot() {
        MobKillerBlockEntity be = killer(POS);
        ItemStack single = new ItemStack(Items.DIRT);
        single.set(DataComponents.MAX_STACK_SIZE, 1);
        put(items(POS, null), new ItemStack(Items.DIRT, 3), enchanted(Items.DIAMOND), single,
                new ItemStack(Items.IRON_SWORD), new ItemStack(Items.IRON_HELMET), new ItemStack(Items.IRON_PICKAXE),
                new ItemStack(Items.SHIELD), new ItemStack(Items.BUCKET));
        List<Item> gear = List.of(Items.IRON_SWORD, Items.IRON_HELMET, Items.IRON_PICKAXE, Items.SHIELD);
        assertEquals(contents(items(POS, null)), taken(be, ALL));
        assertEquals(List.of(Items.DIAMOND), taken(be, ENCHANTED));
        assertEquals(gear, taken(be, SALVAGEABLE));
        assertEquals(Items.DIRT, taken(be, UNSTACKABLE).get(0));
        assertEquals(gear, taken(be, UNSTACKABLE).subList(1, 5));
        assertEquals(List.of(Items.DIRT, Items.BUCKET), taken(be, CATCHALL));

        face(be, NORTH, ITEMS, PULL_ONLY, GEMS);
        assertEquals(ALL, be.getOutput(NORTH).itemFilter);
        // Registering a mod container with this id and clearing the filter caches makes the GEMS
        // setting stick. Without a matching gem item, GEMS takes nothing, and the caches are
        // cleared again after removal so other tests are not affected.
        ModList.get().add(new ModContainer("apotheosis"));
        LootFilters.resetCaches();
        List<Item> gems = taken(be, GEMS);
        ModList.get().remove("apotheosis");
        LootFilters.resetCaches();
        assertEquals(GEMS, be.getOutput(NORTH).itemFilter);
        assertEquals(List.of(), gems);
    }

    /**
     * Sets north to pull only with the given filter. It then tries to take one item from each slot
     * and records the item if anything came out. The transaction is never committed, so the loot
     * is the same for the next probe.
     */
    private List<Item> taken(MobKillerBlockEntity be, ItemFilter filter) {
        face(be, NORTH, ITEMS, PULL_ONLY, filter);
        ResourceHandler<ItemResource> handler = items(POS, NORTH);
        List<Item> out = new ArrayList<>();
        try (var tx = Transaction.openRoot()) {
            for (int i = 0; i < handler.size(); i++) {
                ItemResource resource = handler.getResource(i);
                if (handler.extract(i, resource, 1, tx) > 0) out.add(resource.getItem());
            }
        }
        return out;
    }
}
