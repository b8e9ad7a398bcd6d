/*
 * Menu for setting up a mob killer's six output faces. It has no item slots. syncFromMachine
 * copies the machine's per-face SideOutputConfig values into 11 integer data slots, some for the
 * selected face only and some packed for all faces, and the screen reads them back through the
 * getters. Button clicks arrive in clickMenuButton, which changes the machine's face configs and
 * then resyncs. broadcastChanges also resyncs before the base class compares and sends slot
 * values, so changes made outside this menu still reach the client. The selected face is kept in a
 * field and shown to the client through slot 0.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class OutputConfigMenu extends AbstractContainerMenu {

    /**
     * Face button ids match Direction 3D data values (DOWN 0 up to EAST 5), so isFaceButton can be
     * a plain range check on 0..5.
     */
    public static final int BTN_FACE_DOWN = 0;
    public static final int BTN_FACE_UP = 1;
    public static final int BTN_FACE_NORTH = 2;
    public static final int BTN_FACE_SOUTH = 3;
    public static final int BTN_FACE_WEST = 4;
    public static final int BTN_FACE_EAST = 5;

    /**
     * Content buttons set the selected face's content directly, while a second click on a face
     * button cycles it instead.
     */
    public static final int BTN_CONTENT_NONE = 10;
    public static final int BTN_CONTENT_ITEMS = 11;
    public static final int BTN_CONTENT_BOTH = 12;
    /** Output XP only on the selected face. */
    public static final int BTN_CONTENT_XP = 13;
    /**
     * Toggles push mode (auto-eject) on the selected face only.
     */
    public static final int BTN_AUTO_EJECT = 20;

    /** Reset all side configs on this machine. */
    public static final int BTN_CLEAR_ALL = 21;
    /**
     * Priority buttons pass -1 or +1 to the machine's swapActivePriority for the selected face
     * rather than editing the copied config.
     */
    public static final int BTN_PRIO_DEC = 22;
    public static final int BTN_PRIO_INC = 23;
    /**
     * Each filter button also switches item output on through ensureItemsEnabled, keeping XP if
     * the face already had it.
     */
    public static final int BTN_FILTER_ALL = 30;
    public static final int BTN_FILTER_ENCHANTED = 31;
    public static final int BTN_FILTER_SALVAGEABLE = 32;
    public static final int BTN_FILTER_GEMS = 33;
    public static final int BTN_FILTER_UNSTACKABLE = 34;
    public static final int BTN_FILTER_CATCHALL = 35;

    /** Return to main machine menu. */
    public static final int BTN_BACK = 40;
    /** Cycle the XP fluid. */
    public static final int BTN_XP_FLUID = 41;

    /** Toggle the area render for this machine. */
    public static final int BTN_RENDER = 42;

    /**
     * Data slot indices. Slot 0 has no constant and holds the selected face's 3D data value;
     * indices run up to 10, which fits the 11 slots allocated in the constructor. DATA_CONTENT,
     * DATA_AUTO, DATA_FILTER and DATA_PRIORITY describe the selected face, while the packed slots
     * cover all six faces.
     */
    public static final int DATA_FACE_PACKED = 1;
    public static final int DATA_CONTENT = 2;
    public static final int DATA_AUTO = 3;
    /**
     * One bit per face, at the face's 3D data value.
     */
    public static final int DATA_AUTO_PACKED = 4;
    public static final int DATA_FILTER = 5;
    /** Fingerprints for faces 0-2 (DOWN, UP, NORTH): 8 bits each. */
    public static final int DATA_FILTER_A = 6;
    /** Fingerprints for faces 3-5 (SOUTH, WEST, EAST): 8 bits each. */
    public static final int DATA_FILTER_B = 7;
    public static final int DATA_PRIORITY = 8;
    /** Packed priorities: 4 bits per face (DOWN in low nibble … EAST in high). */
    public static final int DATA_PRIO_PACKED = 9;
    public static final int DATA_RENDER = 10;

    private final ContainerLevelAccess access;
    private final MobKillerBlockEntity killer;
    private final ContainerData data;
    /**
     * Server-side selection, starting at NORTH; the client sees it only through data slot 0.
     */
    private Direction selectedFace = Direction.NORTH;

    /**
     * Client-side constructor: the block position comes from the open-menu buffer, and getKiller
     * throws if no mob killer is there.
     */
    public OutputConfigMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getKiller(playerInv, buf.readBlockPos()));
    }

    public OutputConfigMenu(int id, Inventory playerInv, MobKillerBlockEntity killer) {
        super(DamnedSoilMod.OUTPUT_CONFIG_MENU.get(), id);
        this.killer = killer;
        this.access = ContainerLevelAccess.create(killer.getLevel(), killer.getBlockPos());
        this.data = new SimpleContainerData(11);
        // Slots are registered before syncFromMachine fills them, so the first broadcast already
        // carries real values.
        this.addDataSlots(data);
        syncFromMachine();
    }

    private static MobKillerBlockEntity getKiller(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof MobKillerBlockEntity killer) {
            return killer;
        }
        throw new IllegalStateException("Missing mob killer at " + pos);
    }

    public MobKillerBlockEntity getKiller() {
        return killer;
    }

    public Direction getFacing() {
        return killer.getFacing();
    }

    public Direction getSelectedFace() {
        // Slot 0 holds the selected face.
        return Direction.from3DDataValue(data.get(0));
    }

    /**
     * Maps a button on the screen's direction pad to a world face relative to the machine front.
     * For example, with front EAST, pad WEST gives NORTH and pad EAST gives SOUTH. With a vertical
     * front, pad UP and DOWN become NORTH and SOUTH, and WEST and EAST stay unchanged.
     */
    public Direction toAbsolute(Direction padRelative) {
        Direction front = getFacing();
        return switch (padRelative) {
            case UP -> front.getAxis().isVertical() ? Direction.NORTH : Direction.UP;
            case DOWN -> front.getAxis().isVertical() ? Direction.SOUTH : Direction.DOWN;
            case NORTH -> front;
            case SOUTH -> front.getOpposite();
            case WEST -> front.getAxis().isHorizontal() ? front.getCounterClockWise() : Direction.WEST;
            case EAST -> front.getAxis().isHorizontal() ? front.getClockWise() : Direction.EAST;
        };
    }

    /**
     * Front and back are checked before up and down. Left and right only exist for a horizontal
     * front; otherwise the face's serialized name is returned.
     */
    public String relativeName(Direction absolute) {
        Direction front = getFacing();
        if (absolute == front) return "front";
        if (absolute == front.getOpposite()) return "back";
        if (absolute == Direction.UP) return "up";
        if (absolute == Direction.DOWN) return "down";
        if (front.getAxis().isHorizontal()) {
            if (absolute == front.getCounterClockWise()) return "left";
            if (absolute == front.getClockWise()) return "right";
        }
        return absolute.getSerializedName();
    }

    /**
     * Inverse of faceFromButton; because the ids equal 3D data values, this returns
     * dir.get3DDataValue() for every face.
     */
    public static int faceButtonId(Direction abs) {
        return switch (abs) {
            case DOWN -> BTN_FACE_DOWN;
            case UP -> BTN_FACE_UP;
            case NORTH -> BTN_FACE_NORTH;
            case SOUTH -> BTN_FACE_SOUTH;
            case WEST -> BTN_FACE_WEST;
            case EAST -> BTN_FACE_EAST;
        };
    }

    public SideOutputConfig.Content getContent() {
        return contentFromOrdinal(data.get(DATA_CONTENT));
    }

    /**
     * Two bits per face. For example, WEST (value 4) reads bits 8-9 of the packed slot; a value of
     * 3 there decodes to BOTH.
     */
    public SideOutputConfig.Content getFaceContent(Direction dir) {
        int packed = data.get(DATA_FACE_PACKED);
        int shift = dir.get3DDataValue() * 2;
        return contentFromOrdinal((packed >> shift) & 0b11);
    }

    /** 8-bit fingerprint (one bit per {@link SideOutputConfig.ItemFilter} category). 0 = not relevant. */
    public int getFaceFilterFingerprint(Direction dir) {
        // Faces 0-2 share DATA_FILTER_A and faces 3-5 share DATA_FILTER_B, 8 bits each. For
        // example, EAST (5) reads slot B with local index 2, so it takes bits 16-23.
        int idx = dir.get3DDataValue();
        int packed = idx < 3 ? data.get(DATA_FILTER_A) : data.get(DATA_FILTER_B);
        int local = idx % 3;
        return (packed >> (local * 8)) & 0xFF;
    }

    public int getPriority() {
        return data.get(DATA_PRIORITY);
    }

    public int getFacePriority(Direction dir) {
        // Four bits per face. For example, NORTH (2) reads bits 8-11.
        return (data.get(DATA_PRIO_PACKED) >> (dir.get3DDataValue() * 4)) & 0xF;
    }

    /**
     * Counts the faces whose packed content is not NONE, so the result is between 0 and 6.
     */
    public int getActiveOutputCount() {
        int n = 0;
        for (Direction dir : Direction.values()) {
            if (getFaceContent(dir) != SideOutputConfig.Content.NONE) {
                n++;
            }
        }
        return n;
    }

    public boolean isSelectedOutputActive() {
        return getContent() != SideOutputConfig.Content.NONE;
    }

    public boolean isAutoEject() {
        return data.get(DATA_AUTO) == 1;
    }

    public boolean isFaceAutoEject(Direction dir) {
        return ((data.get(DATA_AUTO_PACKED) >> dir.get3DDataValue()) & 0b1) != 0;
    }

    public SideOutputConfig.ItemFilter getItemFilter() {
        int ord = data.get(DATA_FILTER);
        SideOutputConfig.ItemFilter[] values = SideOutputConfig.ItemFilter.values();
        // An out-of-range ordinal falls back to ALL.
        return ord >= 0 && ord < values.length ? values[ord] : SideOutputConfig.ItemFilter.ALL;
    }

    public boolean isRenderArea() {
        return data.get(DATA_RENDER) == 1;
    }

    private static SideOutputConfig.Content contentFromOrdinal(int idx) {
        SideOutputConfig.Content[] values = SideOutputConfig.Content.values();
        // An out-of-range ordinal falls back to NONE.
        return idx >= 0 && idx < values.length ? values[idx] : SideOutputConfig.Content.NONE;
    }

    /**
     * Rebuilds every data slot from the machine: first the selected face's own values, then the
     * packed values for all six faces. Call it after any change to the machine's outputs, or the
     * client keeps showing the old state.
     */
    private void syncFromMachine() {
        SideOutputConfig cfg = killer.getOutput(selectedFace);
        data.set(0, selectedFace.get3DDataValue());
        data.set(DATA_CONTENT, cfg.content.ordinal());
        data.set(DATA_AUTO, cfg.isAutoEject() ? 1 : 0);
        data.set(DATA_FILTER, cfg.itemFilter.ordinal());
        data.set(DATA_PRIORITY, cfg.priority);

        int contentPacked = 0;
        int autoPacked = 0;
        int filterA = 0;
        int filterB = 0;
        int prioPacked = 0;
        for (Direction dir : Direction.values()) {
            SideOutputConfig face = killer.getOutput(dir);
            int di = dir.get3DDataValue();
            // The Content ordinal (NONE 0, ITEMS 1, XP 2, BOTH 3) fits in 2 bits. For example, XP
            // on SOUTH (3) sets 0b10 at bits 6-7.
            contentPacked |= (face.content.ordinal() & 0b11) << (di * 2);
            if (face.isAutoEject()) {
                autoPacked |= 1 << di;
            }
            int fp = face.filterFingerprint();
            if (di < 3) {
                filterA |= (fp & 0xFF) << (di * 8);
            } else {
                filterB |= (fp & 0xFF) << ((di - 3) * 8);
            }
            // The priority is masked to 4 bits; load clamps stored values to 0..5, so they fit.
            prioPacked |= (face.priority & 0xF) << (di * 4);
        }
        data.set(DATA_AUTO_PACKED, autoPacked);
        data.set(DATA_FACE_PACKED, contentPacked);
        data.set(DATA_FILTER_A, filterA);
        data.set(DATA_FILTER_B, filterB);
        data.set(DATA_PRIO_PACKED, prioPacked);
        data.set(DATA_RENDER, killer.isRenderArea() ? 1 : 0);
    }

    private boolean isFaceButton(int id) {
        return id >= BTN_FACE_DOWN && id <= BTN_FACE_EAST;
    }

    private Direction faceFromButton(int id) {
        return switch (id) {
            case BTN_FACE_UP -> Direction.UP;
            case BTN_FACE_DOWN -> Direction.DOWN;
            case BTN_FACE_NORTH -> Direction.NORTH;
            case BTN_FACE_SOUTH -> Direction.SOUTH;
            case BTN_FACE_WEST -> Direction.WEST;
            case BTN_FACE_EAST -> Direction.EAST;
            default -> Direction.NORTH;
        };
    }

    @Override
    public void broadcastChanges() {
        // Resync first so the base class compares and sends current machine values, including
        // changes made by other menus or by the machine itself.
        syncFromMachine();
        super.broadcastChanges();
    }

    /**
     * Handles one button id: machine-wide actions first (clear, XP fluid, render area), then face
     * selection, then back. All remaining ids edit a copy of the selected face's config. Returns
     * false for unknown ids or an unavailable filter.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == BTN_CLEAR_ALL) {
            for (Direction dir : Direction.values()) {
                killer.setOutput(dir, new SideOutputConfig());
            }
            syncFromMachine();
            return true;
        }
        if (id == BTN_XP_FLUID) {
            killer.cycleXpFluid();
            syncFromMachine();
            return true;
        }
        if (id == BTN_RENDER) {
            killer.toggleRenderArea();
            syncFromMachine();
            return true;
        }
        if (isFaceButton(id)) {
            Direction face = faceFromButton(id);
            // The first click on a face selects it; a click on the already selected face cycles
            // its content on a copy, which is then written back.
            if (selectedFace == face) {
                // Clicking the already-selected face cycles its content.
                SideOutputConfig cfg = killer.getOutput(face).copy();
                // Whether XP can be chosen decides if the cycle passes through XP and BOTH.
                cfg.cycleContent(XpFluidHelper.isAvailable());
                killer.setOutput(face, cfg);
            } else {
                selectedFace = face;
            }
            syncFromMachine();
            return true;
        }

        if (id == BTN_BACK) {
            // The main menu is only opened for a server player; the id is still accepted either
            // way.
            if (player instanceof ServerPlayer sp) {
                MachineBlock.openMainMenu(sp, killer);
            }
            return true;
        }

        // Edits go to a copy and are committed through setOutput at the end, so an early return
        // leaves the machine unchanged.
        SideOutputConfig cfg = killer.getOutput(selectedFace).copy();
        switch (id) {
            case BTN_CONTENT_NONE -> cfg.content = SideOutputConfig.Content.NONE;
            case BTN_CONTENT_ITEMS -> cfg.content = SideOutputConfig.Content.ITEMS;
            case BTN_CONTENT_BOTH -> cfg.content = SideOutputConfig.Content.BOTH;
            case BTN_CONTENT_XP -> cfg.content = SideOutputConfig.Content.XP;
            case BTN_AUTO_EJECT -> cfg.setAutoEject(!cfg.isAutoEject());
            case BTN_PRIO_DEC -> {
                // swapActivePriority changes the machine directly, so the copied config is
                // discarded and the method returns early.
                killer.swapActivePriority(selectedFace, -1);
                syncFromMachine();
                return true;
            }
            case BTN_PRIO_INC -> {
                killer.swapActivePriority(selectedFace, 1);
                syncFromMachine();
                return true;
            }
            case BTN_FILTER_ALL -> {
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.ALL;
            }
            case BTN_FILTER_ENCHANTED -> {
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.ENCHANTED;
            }
            case BTN_FILTER_SALVAGEABLE -> {
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.SALVAGEABLE;
            }
            case BTN_FILTER_GEMS -> {
                // If the GEMS filter is not available, the click is rejected and nothing changes.
                if (!LootFilters.isFilterAvailable(SideOutputConfig.ItemFilter.GEMS)) return false;
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.GEMS;
            }
            case BTN_FILTER_UNSTACKABLE -> {
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.UNSTACKABLE;
            }
            case BTN_FILTER_CATCHALL -> {
                cfg.ensureItemsEnabled();
                cfg.itemFilter = SideOutputConfig.ItemFilter.CATCHALL;
            }
            default -> {
                // Unknown ids are rejected without writing the copy back.
                return false;
            }
        }
        killer.setOutput(selectedFace, cfg);
        syncFromMachine();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the vanilla distance and block check at the machine's position against its current
        // block.
        return AbstractContainerMenu.stillValid(access, player, killer.getBlockState().getBlock());
    }
}
