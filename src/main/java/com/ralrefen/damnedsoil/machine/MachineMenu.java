/*
 * Builds the mob killer's container menu: a sword slot, 53 loot slots backed by the killer's loot
 * handler, then 27 player inventory and 9 hotbar slots, in an index order that quickMoveStack
 * relies on. Four synced integers (stored XP, voiding flag, render flag, XP capacity) are copied
 * from the killer before each broadcast and after each button press. They reach the client through
 * data slots. clickMenuButton dispatches client button ids either to the killer or to
 * MachineBlock's helpers that open the area and output menus.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

/**
 * Main menu of the mob killer: sword slot, loot grid, XP tank buttons and the
 * player inventory.
 */
public class MachineMenu extends AbstractContainerMenu {

    public static final int BTN_OPEN_AREA = 0;
    public static final int BTN_OPEN_OUTPUT = 1;
    public static final int BTN_RENDER = 2;
    public static final int BTN_VOID = 3;
    public static final int BTN_XP_DEPOSIT_ONE = 4;
    public static final int BTN_XP_DEPOSIT_ALL = 5;
    public static final int BTN_XP_WITHDRAW_ONE = 6;
    public static final int BTN_XP_WITHDRAW_ALL = 7;

    public static final int GUI_WIDTH = 176;
    public static final int GUI_HEIGHT = 256;
    /**
     * 9 columns of 18-pixel cells give a 162-pixel-wide grid.
     */
    public static final int GRID_W = 9 * 18;
    public static final int PAD_X = 8;

    public static final int SWORD_Y = 18;
    public static final int LOOT_Y = 40;
    public static final int TRASH_BTN_X = GUI_WIDTH - 24;
    /**
     * Example: 176 - 24 = 152 and 40 + 5 * 18 = 130, which is exactly the cell at row 5, column 8
     * that the loot loop leaves without a slot.
     */
    public static final int TRASH_BTN_Y = LOOT_Y + 5 * 18;
    public static final int XP_TANK_X = PAD_X + 2;
    /**
     * With TRASH_BTN_Y at 130, the XP tank sits at y 150 and its buttons at y 151.
     */
    public static final int XP_TANK_Y = TRASH_BTN_Y + 20;
    public static final int XP_TANK_W = 18 - 6;
    public static final int XP_TANK_H = 18 - 6;
    public static final int XP_BTN_Y = XP_TANK_Y + 1;
    public static final int XP_TEXT_X = PAD_X + 18;
    public static final int INV_LABEL_Y = TRASH_BTN_Y + 34;
    /**
     * Working down from 130, the label lands at 164, the inventory at 174 and the hotbar at 174 +
     * 54 + 4 = 232.
     */
    public static final int PLAYER_Y = INV_LABEL_Y + 10;
    public static final int HOTBAR_Y = PLAYER_Y + 3 * 18 + 4;
    /**
     * 54 grid cells minus the one given to the trash button leave 53.
     */
    public static final int VISIBLE_LOOT_SLOTS = 6 * 9 - 1;

    private final ContainerLevelAccess access;
    private final MobKillerBlockEntity killer;
    private final ContainerData data;

    public MachineMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getKiller(playerInv, buf.readBlockPos()));
    }

    public MachineMenu(int id, Inventory playerInv, MobKillerBlockEntity killer) {
        super(DamnedSoilMod.MACHINE_MENU.get(), id);
        this.killer = killer;
        this.access = ContainerLevelAccess.create(killer.getLevel(), killer.getBlockPos());
        // The four entries use the indices set in syncFromMachine: 0 XP, 1 voiding, 2 render, 3
        // capacity.
        this.data = new SimpleContainerData(4);
        addDataSlots(data);

        int sx = PAD_X;

        Container sword = killer.getSwordContainer();
        // Only swords are accepted, one at a time.
        addSlot(new Slot(sword, 0, sx, SWORD_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ItemTags.SWORDS);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        // The last cell of the loot grid gets no slot.
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 9; c++) {
                // Skipping r 5, c 8 leaves loot indices 0 to 52 with slots; index 53 is never
                // shown.
                if (r == 5 && c == 8) continue;
                int idx = c + r * 9;
                var loot = killer.getLoot();
                // loot::set is the write-back path the slot uses when the player changes its
                // contents.
                addSlot(new ResourceHandlerSlot(loot, loot::set, idx, sx + c * 18, LOOT_Y + r * 18));
            }
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Player inventory indices 9 to 35 are the main grid; the hotbar uses 0 to 8
                // below.
                addSlot(new Slot(playerInv, c + r * 9 + 9, sx + c * 18, PLAYER_Y + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(playerInv, c, sx + c * 18, HOTBAR_Y));
        }

        // The data is filled before the first broadcast, so the opening player gets current values
        // at once.
        syncFromMachine();
    }

    private static MobKillerBlockEntity getKiller(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof MobKillerBlockEntity killer) {
            return killer;
        }
        // Thrown when the block entity is gone or of another type by the time the client builds
        // the menu.
        throw new IllegalStateException("Missing mob killer at " + pos);
    }

    // ---- Data accessors ----------------------------------------------------

    private void syncFromMachine() {
        data.set(0, killer.getStoredXp());
        data.set(1, killer.isVoidingEnabled() ? 1 : 0);
        data.set(2, killer.isRenderArea() ? 1 : 0);
        data.set(3, killer.getXpCapacity());
    }

    public int getStoredXp() {
        return data.get(0);
    }

    public boolean isVoiding() {
        return data.get(1) == 1;
    }

    public boolean isRenderArea() {
        return data.get(2) == 1;
    }

    public int getXpCapacity() {
        // Never returns 0, for example on the client before the capacity value has arrived, when
        // it is still 0.
        return Math.max(1, data.get(3));
    }

    @Override
    public void broadcastChanges() {
        // Refreshing before super sends changes means each broadcast carries the killer's current
        // values.
        syncFromMachine();
        super.broadcastChanges();
    }

    // ---- Buttons -----------------------------------------------------------

    @Override
    public boolean clickMenuButton(Player player, int id) {
        switch (id) {
            case BTN_OPEN_AREA -> {
                // The menu opens only on the server; a client-side call still falls through and
                // returns true.
                if (player instanceof ServerPlayer sp) MachineBlock.openAreaMenu(sp, killer);
            }
            case BTN_OPEN_OUTPUT -> {
                if (player instanceof ServerPlayer sp) MachineBlock.openOutputMenu(sp, killer);
            }
            case BTN_RENDER -> killer.toggleRenderArea();
            case BTN_VOID -> killer.toggleVoiding();
            case BTN_XP_DEPOSIT_ONE -> killer.depositLevels(player, 1);
            // Integer.MAX_VALUE is passed as the level count for the ALL buttons, so any real
            // limit comes from the killer's methods.
            case BTN_XP_DEPOSIT_ALL -> killer.depositLevels(player, Integer.MAX_VALUE);
            case BTN_XP_WITHDRAW_ONE -> killer.withdrawLevels(player, 1);
            case BTN_XP_WITHDRAW_ALL -> killer.withdrawLevels(player, Integer.MAX_VALUE);
            default -> {
                // Unknown ids return false without resyncing.
                return false;
            }
        }
        // Resyncing here shows the button's effect without waiting for the next broadcast.
        syncFromMachine();
        return true;
    }

    // ---- Shift-click -------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();

        // 54 machine slots: index 0 is the sword and 1 to 53 are loot, so player slots run from 54
        // to 89.
        int machineSlots = 1 + VISIBLE_LOOT_SLOTS;
        if (index < machineSlots) {
            // Machine items go to the player slots, filled from the end so the hotbar is tried
            // first.
            if (!moveItemStackTo(stack, machineSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(ItemTags.SWORDS)) {
            // A sword that does not fit the sword slot is not tried in the loot grid; nothing
            // moves.
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 1, machineSlots, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack clears the source slot through setByPlayer; a partial move only
        // marks it changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while the killer's block is still at its position and the
        // player is within reach.
        return stillValid(access, player, killer.getBlockState().getBlock());
    }
}
