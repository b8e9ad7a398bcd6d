/*
 * Places a mob killer through the client game mode, as a player would, then checks two of its
 * effects. Endermen hurt inside the area of a running killer stay in place instead of teleporting.
 * On a face set up for items, the item capability lets only stacks passing that face's filter be
 * extracted, and inserts take nothing. Each test starts from the fresh world given by the base
 * class.
 */
package com.ralrefen.damnedsoil.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.ralrefen.damnedsoil.ModTestBase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class InhibitorAndFilterTest extends ModTestBase {
    /**
     * The killer ends up at POS because the placing click hits the top of the stone block just
     * below it.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /** A player south of POS places a mob killer facing south; its area is the block south of it. */
    private MobKillerBlockEntity placeKiller() {
        world.level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        world.movePlayer(0.5, 64, 3.5);
        world.player.setYRot(180);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DamnedSoilMod.MOB_KILLER_ITEM.get()));
        Minecraft.getInstance().gameMode.useItemOn(world.clientPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS.below()), Direction.UP, POS.below(), false));
        // The cast fails the test if the placement did not leave a mob killer block entity at POS.
        return (MobKillerBlockEntity) world.level.getBlockEntity(POS);
    }

    private EnderMan enderman(double x, double z) {
        EnderMan e = new EnderMan(world.level);
        e.setPos(x, 64, z);
        world.level.addFreshEntity(e);
        return e;
    }

    private Vec3 hurt(EnderMan e) {
        // invulnerableTime is cleared so that each hit lands. The position after the hit tells
        // whether the enderman teleported away.
        e.invulnerableTime = 0;
        e.hurtServer(world.level, e.damageSources().playerAttack(world.player), 1);
        return e.position();
    }

    @Test
    void endermenInARunningKillersAreaCannotTeleport() {
        // An 81 by 81 stone floor at y 63 gives endermen places to land, so a teleport that is
        // allowed does happen.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40))) {
            world.level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        }
        placeKiller();
        // z 1.5 is the block just south of the killer, inside its area; x 4.5 puts the second
        // enderman outside it.
        EnderMan inside = enderman(0.5, 1.5);
        EnderMan outside = enderman(4.5, 1.5);
        Vec3 start = inside.position();
        // Before the first tick the enderman still teleports; the hold only starts after
        // world.tick(), so the killer has to tick first.
        assertNotEquals(start, hurt(inside));
        inside.setPos(start);
        world.tick();
        assertEquals(start, hurt(inside));
        assertNotEquals(new Vec3(4.5, 64, 1.5), hurt(outside));
        // Once the killer is destroyed the enderman teleports again, with no tick needed in
        // between.
        world.level.destroyBlock(POS, false);
        assertNotEquals(start, hurt(inside));
    }

    @Test
    void itemFacesExtractOnlyFilteredLootAndTakeNothingIn() {
        MobKillerBlockEntity be = placeKiller();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Identifier.withDefaultNamespace("sharpness"), 1)));
        ItemResource flesh = ItemResource.of(new ItemStack(Items.ROTTEN_FLESH));
        // Loot slot 0 holds one enchanted sword and slot 1 holds five rotten flesh.
        be.getLoot().set(0, ItemResource.of(sword), 1);
        be.getLoot().set(1, flesh, 5);
        SideOutputConfig cfg = new SideOutputConfig();
        cfg.content = SideOutputConfig.Content.ITEMS;
        cfg.itemFilter = SideOutputConfig.ItemFilter.ENCHANTED;
        be.setOutput(Direction.UP, cfg);
        // The down face has no output config, so no item capability is offered there.
        assertNull(world.level.getCapability(Capabilities.Item.BLOCK, POS, Direction.DOWN));
        var face = world.level.getCapability(Capabilities.Item.BLOCK, POS, Direction.UP);
        // The face shows all LOOT_SLOTS slots, including stacks the filter does not allow, such as
        // the flesh in slot 1.
        assertEquals(MobKillerBlockEntity.LOOT_SLOTS, face.size());
        assertEquals(flesh, face.getResource(1));
        // All three calls share one root transaction, and the commit makes the extraction reach
        // the loot storage.
        try (var tx = Transaction.openRoot()) {
            assertEquals(1, face.extract(0, ItemResource.of(sword), 1, tx));
            assertEquals(0, face.extract(1, flesh, 5, tx));
            assertEquals(0, face.insert(2, flesh, 5, tx));
            tx.commit();
        }
        assertEquals(ItemResource.EMPTY, be.getLoot().getResource(0));
        assertEquals(5, be.getLoot().getAmountAsLong(1));
        // The refused insert into slot 2 left it empty.
        assertEquals(0, be.getLoot().getAmountAsLong(2));
    }
}
