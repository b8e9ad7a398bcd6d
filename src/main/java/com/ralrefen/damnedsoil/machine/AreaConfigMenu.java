/*
 * Server-side menu that mirrors a machine block entity's working-area radii, offsets and render
 * flag into seven synced data slots, and turns button ids into edits of that area. The buffer
 * constructor reads a block position and looks up the block entity there; the other constructor
 * takes the block entity directly. Each accepted click clamps the area, changes one field or runs
 * back, reset or render, then marks the machine changed, pushes a client sync and refreshes the
 * slots. broadcastChanges refreshes the slots too, so edits made outside this menu still reach the
 * client.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side menu for the area-adjustment screen. Same synced-data pattern as
 * {@link MachineMenu} but holds no inventory slots — the working area is pure
 * block-entity state, adjusted wholesale via {@link #clickMenuButton}.
 */
public class AreaConfigMenu extends AbstractContainerMenu {
    /** Button ids: {@code axis*2 + (inc ? 1 : 0)} for radius, {@code 6 + axis*2 + (inc ? 1 : 0)} for offset. */
    public static final int BTN_XR_DEC = 0;
    public static final int BTN_XR_INC = 1;
    public static final int BTN_YR_DEC = 2;
    public static final int BTN_YR_INC = 3;
    public static final int BTN_ZR_DEC = 4;
    public static final int BTN_ZR_INC = 5;
    public static final int BTN_XO_DEC = 6;
    public static final int BTN_XO_INC = 7;
    public static final int BTN_YO_DEC = 8;
    public static final int BTN_YO_INC = 9;
    public static final int BTN_ZO_DEC = 10;
    public static final int BTN_ZO_INC = 11;
    /**
     * Ids 12 to 14 follow the twelve stepper ids. AreaConfigScreen sends these same constants, so
     * both sides must use identical numbers.
     */
    public static final int BTN_BACK = 12;
    public static final int BTN_RESET = 13;

    /** Toggles the persistent client-side highlight of the current area. */
    public static final int BTN_RENDER = 14;

    private final ContainerLevelAccess access;
    private final MachineBlockEntity machine;
    private final ContainerData data;

    public AreaConfigMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Client-side path: the position arrives in the open packet, and a missing or wrong block
        // entity fails with IllegalStateException rather than yielding a menu with no machine.
        this(containerId, playerInventory, getMachine(playerInventory, buf.readBlockPos()));
    }

    public AreaConfigMenu(int containerId, Inventory playerInventory, MachineBlockEntity machine) {
        super(DamnedSoilMod.AREA_CONFIG_MENU.get(), containerId);
        this.machine = machine;
        // Kept only for stillValid, which uses it to check the block and the player's distance.
        this.access = ContainerLevelAccess.create(machine.getLevel(), machine.getBlockPos());
        // Slot layout: 0 to 2 are the X/Y/Z radii, 3 to 5 are the X/Y/Z offsets, and 6 is the
        // render flag as 0 or 1. The getters below read the same indices.
        this.data = new SimpleContainerData(7);
        addDataSlots(data);

        // Filled before the menu is first sent, so the initial client values are real rather than
        // zeros.
        syncFromMachine();
    }

    private static MachineBlockEntity getMachine(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof MachineBlockEntity m) {
            return m;
        }
        throw new IllegalStateException("Missing machine at " + pos);
    }

    private void syncFromMachine() {
        WorkingArea area = machine.getArea();
        data.set(0, area.xRadius);
        data.set(1, area.yRadius);
        data.set(2, area.zRadius);
        data.set(3, area.xOffset);
        data.set(4, area.yOffset);
        data.set(5, area.zOffset);
        // ContainerData holds only ints, so the boolean travels as 1 or 0 and isRenderArea decodes
        // it with != 0.
        data.set(6, machine.isRenderArea() ? 1 : 0);
    }

    public int getXRadius() { return data.get(0); }
    public int getYRadius() { return data.get(1); }
    public int getZRadius() { return data.get(2); }
    public int getXOffset() { return data.get(3); }
    public int getYOffset() { return data.get(4); }
    public int getZOffset() { return data.get(5); }
    public boolean isRenderArea() { return data.get(6) != 0; }

    @Override
    public void broadcastChanges() {
        // Mirror the block entity into the ContainerData before the data-slot
        // check, so changes made elsewhere reach the client.
        syncFromMachine();
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        WorkingArea area = machine.getArea();
        // Runs before the switch, so every step starts from the area as clampToConfig leaves it,
        // not from a stale stored value.
        area.clampToConfig();
        switch (id) {
            // Each step moves by one and then clamps, e.g. xRadius 3 with DEC becomes
            // clampRadius(2). At a limit, the clamp can leave the value unchanged.
            case BTN_XR_DEC -> area.xRadius = WorkingArea.clampRadius(area.xRadius - 1);
            case BTN_XR_INC -> area.xRadius = WorkingArea.clampRadius(area.xRadius + 1);
            case BTN_YR_DEC -> area.yRadius = WorkingArea.clampRadius(area.yRadius - 1);
            case BTN_YR_INC -> area.yRadius = WorkingArea.clampRadius(area.yRadius + 1);
            case BTN_ZR_DEC -> area.zRadius = WorkingArea.clampRadius(area.zRadius - 1);
            case BTN_ZR_INC -> area.zRadius = WorkingArea.clampRadius(area.zRadius + 1);
            case BTN_XO_DEC -> area.xOffset = WorkingArea.clampOffset(area.xOffset - 1);
            case BTN_XO_INC -> area.xOffset = WorkingArea.clampOffset(area.xOffset + 1);
            case BTN_YO_DEC -> area.yOffset = WorkingArea.clampOffset(area.yOffset - 1);
            case BTN_YO_INC -> area.yOffset = WorkingArea.clampOffset(area.yOffset + 1);
            case BTN_ZO_DEC -> area.zOffset = WorkingArea.clampOffset(area.zOffset - 1);
            case BTN_ZO_INC -> area.zOffset = WorkingArea.clampOffset(area.zOffset + 1);
            case BTN_BACK -> {
                // Reopening the main menu needs a ServerPlayer. For any other player nothing
                // opens, but the click still counts as handled below.
                if (player instanceof ServerPlayer sp) {
                    MachineBlock.openMainMenu(sp, machine);
                }
            }
            case BTN_RESET -> {
                // Copies only the six area numbers; the render flag is left as it was.
                WorkingArea defaults = machine.defaultAreaPublic();
                area.set(defaults.xRadius, defaults.yRadius, defaults.zRadius,
                        defaults.xOffset, defaults.yOffset, defaults.zOffset);
            }
            case BTN_RENDER -> machine.toggleRenderArea();
            // Unknown ids return false before the save and sync steps, so nothing is marked
            // changed.
            default -> { return false; }
        }
        // Order matters: save, send the block-entity update to clients, then refresh the slots so
        // this menu's next broadcast carries the new values.
        machine.setChanged();
        machine.syncToClient();
        syncFromMachine();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-click has nothing to move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the stored position is no longer this machine's block
        // or the player is out of range.
        return stillValid(access, player, machine.getBlockState().getBlock());
    }
}
