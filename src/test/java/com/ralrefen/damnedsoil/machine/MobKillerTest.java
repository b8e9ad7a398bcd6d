/*
 * Integration tests that place a mob killer the way a player would and then tick the test world to
 * check its behaviour. Covered areas are facing and output state on placement, timed sword attacks
 * inside the working box, pickup and voiding of loot, the XP store and its menu buttons, keeping
 * data across break and re-place, and loading older saved tags. Each test builds on the shared
 * helpers: place or killer to get the block entity, spawn/zombie/drop to put entities in the cell
 * in front, and use plus button to open the menu and press its buttons.
 */
package com.ralrefen.damnedsoil.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.ralrefen.damnedsoil.ModTestBase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.junit.jupiter.api.Test;

class MobKillerTest extends ModTestBase {
    /**
     * The machine cell; with the player standing south, placement makes the block face south, so
     * FRONT is the single cell of the default working box.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final BlockPos FRONT = POS.relative(Direction.SOUTH);

    /** The player, south of pos and looking north, right-clicks the block below pos with the stack. */
    private MobKillerBlockEntity place(BlockPos pos, ItemStack stack, boolean sneak) {
        // Stone under pos gives the click a solid top face to place against.
        world.level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        // The player stands 3.5 blocks south of the cell centre, and yaw 180 makes them look north
        // toward it.
        world.movePlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        world.player.setYRot(180);
        world.player.setShiftKeyDown(sneak);
        use(stack, pos.below(), Direction.UP);
        // Sneak is reset right after the click so later placements in the same test are not
        // flipped.
        world.player.setShiftKeyDown(false);
        return (MobKillerBlockEntity) world.level.getBlockEntity(pos);
    }

    private void use(ItemStack stack, BlockPos pos, Direction face) {
        // The stack must be in the main hand because the client game mode reads the held item for
        // the use action.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Minecraft.getInstance().gameMode.useItemOn(world.clientPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    private MobKillerBlockEntity killer() {
        return place(POS, new ItemStack(DamnedSoilMod.MOB_KILLER_ITEM.get()), false);
    }

    private <T extends Entity> T spawn(T entity, double x, double z) {
        entity.setPos(x, 64, z);
        world.level.addFreshEntity(entity);
        return entity;
    }

    private Zombie zombie(double x, double z) {
        return spawn(new Zombie(world.level), x, z);
    }

    private ItemEntity drop(Item item, int count) {
        // The drop lands at x 0.5, z 1.5, the centre of FRONT, with the normal pickup delay; the
        // loot test shows it is still there after 10 ticks and gone after 11.
        ItemEntity e = spawn(new ItemEntity(world.level, 0, 0, 0, new ItemStack(item, count)), 0.5, 1.5);
        e.setDefaultPickUpDelay();
        return e;
    }

    /**
     * Sums the amounts of every loot slot holding the given item, so a stack split over several
     * slots counts once in total.
     */
    private static int count(MobKillerBlockEntity be, Item item) {
        int n = 0;
        for (int i = 0; i < be.getLoot().size(); i++) {
            if (be.getLoot().getResource(i).getItem() == item) n += (int) be.getLoot().getAmountAsLong(i);
        }
        return n;
    }

    private void button(int id) {
        // The button id goes to the menu the player has open, so a test must open the machine with
        // use before calling this.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(world.player.containerMenu.containerId, id);
    }

    /**
     * A sneaking placement flips the facing to north, and the working box then moves to the cell
     * north of the block, POS offset by (5, 0, -1).
     */
    @Test
    void placingFacesThePlayerWithNoOutputsAndTheBlockInFront() {
        MobKillerBlockEntity be = killer();
        assertEquals(Direction.SOUTH, be.getBlockState().getValue(MachineBlock.FACING));
        for (var out : MobKillerBlock.OUT_BY_DIR.values()) {
            assertEquals(SideOutputConfig.Content.NONE, be.getBlockState().getValue(out));
        }
        assertEquals(new AABB(FRONT), be.getWorkingAABB());
        assertEquals("Player", be.saveWithoutMetadata(world.level.registryAccess()).getStringOr("ownerName", ""));
        MobKillerBlockEntity flipped = place(POS.offset(5, 0, 0), new ItemStack(DamnedSoilMod.MOB_KILLER_ITEM.get()), true);
        assertEquals(Direction.NORTH, flipped.getFacing());
        assertEquals(new AABB(POS.offset(5, 0, -1)), flipped.getWorkingAABB());
    }

    /**
     * Without a sword nothing is hit. An iron sword deals 6 per hit, taking health from 20 to 14,
     * 8, 2 and then death, which is four hits and four points of wear with durability on. After a
     * hit, interval - 1 ticks pass without a hit, and the next hit lands within the two ticks
     * after that. The fake player is moved onto the target. A zombie at x 3.5 is outside the box,
     * and once the machine is disabled in the config a new zombie is not hit.
     */
    @Test
    void attackWavesHitWithTheSwordUntilTheZombieDies() {
        MobKillerBlockEntity be = killer();
        world.level.setBlock(FRONT.relative(Direction.SOUTH), Blocks.STONE.defaultBlockState(), 3);
        Zombie zombie = zombie(0.5, 1.5);
        Zombie outside = zombie(3.5, 1.5);
        world.tick(5);
        assertEquals(20.0F, zombie.getHealth());
        DamnedSoilConfig.CONFIG.killerWeaponDurability.set(true);
        be.getSwordContainer().setItem(0, new ItemStack(Items.IRON_SWORD));
        int interval = DamnedSoilConfig.killerAttackIntervalTicks();
        world.tick();
        assertEquals(14.0F, zombie.getHealth());
        assertEquals(zombie.position(), FakePlayerFactory.get(world.level, world.player.getGameProfile()).position());
        world.tick(interval - 1);
        assertEquals(14.0F, zombie.getHealth());
        world.tick(2);
        assertEquals(8.0F, zombie.getHealth());
        world.tick(2 * interval + 2);
        assertFalse(zombie.isAlive());
        assertEquals(4, be.getSword().getDamageValue());
        assertEquals(20.0F, outside.getHealth());
        DamnedSoilConfig.CONFIG.enabledMobKiller.set(false);
        Zombie next = zombie(0.5, 1.5);
        world.tick(2 * interval);
        assertEquals(20.0F, next.getHealth());
    }

    /**
     * The working box is checked against the config limit on the next attack tick. With the limit
     * at 1 the box shrinks back to FRONT, so the zombie at x 2.5 keeps 20 health while the one in
     * front takes 6.
     */
    @Test
    void aLoweredAreaLimitBindsTheVeryNextWave() {
        MobKillerBlockEntity be = killer();
        be.getArea().set(2, 0, 0, 0, 0, 1);
        be.getSwordContainer().setItem(0, new ItemStack(Items.IRON_SWORD));
        DamnedSoilConfig.CONFIG.killerMaxWorkingArea.set(1);
        Zombie aside = zombie(2.5, 1.5);
        Zombie front = zombie(0.5, 1.5);
        world.tick();
        assertEquals(new AABB(FRONT), be.getWorkingAABB());
        assertEquals(List.of(20.0F, 14.0F), List.of(aside.getHealth(), front.getHealth()));
    }

    /**
     * A wooden sword set one point short of its maximum damage hits the first zombie for 4 and
     * breaks, so the second zombie in the same cell is not hit in that wave.
     */
    @Test
    void aSwordBreakingMidWaveSparesTheRest() {
        DamnedSoilConfig.CONFIG.killerWeaponDurability.set(true);
        MobKillerBlockEntity be = killer();
        ItemStack sword = new ItemStack(Items.WOODEN_SWORD);
        sword.setDamageValue(sword.getMaxDamage() - 1);
        be.getSwordContainer().setItem(0, sword);
        Zombie first = zombie(0.5, 1.5);
        Zombie second = zombie(0.5, 1.5);
        world.tick();
        assertTrue(be.getSword().isEmpty());
        assertEquals(List.of(16.0F, 20.0F), List.of(first.getHealth(), second.getHealth()));
    }

    /**
     * Rotten flesh from the zombie killed directly is counted on the ground, and after pickup it
     * must show up in the loot in the same amount.
     */
    @Test
    void lootIsPickedUpAfterTheDelayAndOverflowStaysOrIsVoided() {
        MobKillerBlockEntity be = killer();
        Zombie zombie = zombie(0.5, 1.5);
        zombie.hurtServer(world.level, zombie.damageSources().playerAttack(world.player), 100);
        int flesh = world.level.getEntitiesOfClass(ItemEntity.class, new AABB(FRONT)).stream()
                .mapToInt(e -> e.getItem().getCount()).sum();
        ItemEntity diamonds = drop(Items.DIAMOND, 3);
        world.tick(10);
        assertFalse(diamonds.isRemoved());
        world.tick();
        assertTrue(diamonds.isRemoved());
        assertEquals(3, count(be, Items.DIAMOND));
        assertEquals(flesh, count(be, Items.ROTTEN_FLESH));
        // Fills every loot slot with 64 stone so the next drop cannot fit and stays on the ground.
        for (int i = 0; i < MobKillerBlockEntity.LOOT_SLOTS; i++) be.getLoot().set(i, ItemResource.of(new ItemStack(Items.STONE)), 64);
        ItemEntity overflow = drop(Items.DIAMOND, 5);
        world.tick(11);
        assertEquals(5, overflow.getItem().getCount());
        DamnedSoilConfig.CONFIG.lootVoidingAllowed.set(false);
        // Clicking the front face with an empty hand opens the machine menu, which the button
        // presses below need.
        use(ItemStack.EMPTY, POS, Direction.SOUTH);
        button(MachineMenu.BTN_VOID);
        world.tick();
        // With voiding disallowed the button has no effect: the drop stays and all 54 slots still
        // hold 64 stone.
        assertFalse(overflow.isRemoved());
        assertEquals(64 * 54, count(be, Items.STONE));
        DamnedSoilConfig.CONFIG.lootVoidingAllowed.set(true);
        // Once voiding is allowed, the next tick removes nine stacks (64 * 54 down to 64 * 45) and
        // takes in the waiting drop.
        world.tick();
        assertTrue(overflow.isRemoved());
        assertEquals(64 * 45, count(be, Items.STONE));
    }

    @Test
    void xpOrbsFillTheStoreAndLevelsMoveThroughTheMenu() {
        DamnedSoilConfig.CONFIG.killerXpCapacity.set(100);
        MobKillerBlockEntity be = killer();
        world.player.giveExperienceLevels(10);
        for (int i = 0; i < 3; i++) spawn(new ExperienceOrb(world.level, 0, 0, 0, 60), 0.5, 1.5);
        world.tick();
        assertEquals(100, be.getStoredXp());
        assertEquals(List.of(60, 20), world.level.getEntitiesOfClass(ExperienceOrb.class, new AABB(FRONT)).stream()
                .map(ExperienceOrb::getValue).toList());
        use(ItemStack.EMPTY, POS, Direction.SOUTH);
        button(MachineMenu.BTN_XP_DEPOSIT_ONE);
        assertEquals(10, world.player.experienceLevel);
        button(MachineMenu.BTN_XP_WITHDRAW_ALL);
        assertEquals(13, world.player.experienceLevel);
        assertEquals(0, be.getStoredXp());
        button(MachineMenu.BTN_XP_DEPOSIT_ONE);
        assertEquals(12, world.player.experienceLevel);
        assertEquals(31, be.getStoredXp());
        button(MachineMenu.BTN_XP_DEPOSIT_ALL);
        assertEquals(9, world.player.experienceLevel);
        assertEquals(100, be.getStoredXp());
        button(MachineMenu.BTN_XP_WITHDRAW_ONE);
        assertEquals(10, world.player.experienceLevel);
        assertEquals(75, be.getStoredXp());
    }

    @Test
    void breakingAndPlacingAgainKeepsTheData() {
        MobKillerBlockEntity be = killer();
        be.getSwordContainer().setItem(0, new ItemStack(Items.IRON_SWORD));
        be.getLoot().set(3, ItemResource.of(new ItemStack(Items.DIAMOND)), 7);
        spawn(new ExperienceOrb(world.level, 0, 0, 0, 42), 0.5, 1.5);
        world.tick();
        SideOutputConfig up = new SideOutputConfig();
        up.content = SideOutputConfig.Content.ITEMS;
        up.itemFilter = SideOutputConfig.ItemFilter.ENCHANTED;
        be.setOutput(Direction.UP, up);
        var state = be.getBlockState();
        assertFalse(state.getCloneItemStack(world.level, POS, false).has(DataComponents.BLOCK_ENTITY_DATA));
        ItemStack picked = state.getCloneItemStack(world.level, POS, true);
        assertTrue(world.level.destroyBlock(POS, true, world.player));
        ItemStack dropped = world.level.getEntitiesOfClass(ItemEntity.class, new AABB(POS)).get(0).getItem();
        // Each re-placement goes 3 blocks further west so the two new machines do not overlap.
        int x = -3;
        for (ItemStack stack : List.of(dropped, picked)) {
            MobKillerBlockEntity again = place(POS.offset(x -= 3, 0, 0), stack, false);
            assertEquals(Items.IRON_SWORD, again.getSword().getItem());
            assertEquals(7, count(again, Items.DIAMOND));
            assertEquals(42, again.getStoredXp());
            assertEquals(SideOutputConfig.ItemFilter.ENCHANTED, again.getOutput(Direction.UP).itemFilter);
            assertEquals(SideOutputConfig.Content.ITEMS, again.getBlockState().getValue(MobKillerBlock.OUT_UP));
            assertEquals("Player", again.saveWithoutMetadata(world.level.registryAccess()).getStringOr("ownerName", ""));
        }
    }

    /**
     * Writes old-style data into a fresh save tag: area keys left/right/front/down, a face with
     * only a weapons flag, and a face with filtersV2 plus gems. Loading it must give the box (-2,
     * 63, 0) to (3, 66, 3), turn the weapons flag into the SALVAGEABLE filter, keep the ITEMS
     * content in the block state, and turn the gems flag into GEMS.
     */
    @Test
    void olderAreaLayoutAndFilterFlagsStillLoad() {
        MobKillerBlockEntity be = killer();
        CompoundTag tag = be.saveWithoutMetadata(world.level.registryAccess());
        CompoundTag area = new CompoundTag();
        area.putInt("left", 1);
        area.putInt("right", 2);
        area.putInt("front", 1);
        area.putInt("down", 1);
        tag.put("area", area);
        CompoundTag outputs = tag.getCompoundOrEmpty("outputs");
        CompoundTag north = new CompoundTag();
        north.putString("content", "ITEMS");
        north.putBoolean("weapons", true);
        outputs.put("north", north);
        CompoundTag east = new CompoundTag();
        east.putBoolean("filtersV2", true);
        east.putBoolean("gems", true);
        outputs.put("east", east);
        be.loadCustomOnly(TagValueInput.create(ProblemReporter.DISCARDING, world.level.registryAccess(), tag));
        assertEquals(new AABB(-2, 63, 0, 3, 66, 3), be.getWorkingAABB());
        assertEquals(SideOutputConfig.ItemFilter.SALVAGEABLE, be.getOutput(Direction.NORTH).itemFilter);
        assertEquals(SideOutputConfig.Content.ITEMS, be.getBlockState().getValue(MobKillerBlock.OUT_NORTH));
        assertEquals(SideOutputConfig.ItemFilter.GEMS, be.getOutput(Direction.EAST).itemFilter);
    }
}
