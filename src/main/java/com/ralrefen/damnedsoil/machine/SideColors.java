package com.ralrefen.damnedsoil.machine;

/**
 * Colors for output sides and item filters.
 *
 * <p><b>Filter colors:</b> each {@link SideOutputConfig.ItemFilter} has a fixed color, also used
 * for the in-world filter LED glow.
 */
public final class SideColors {

    /**
     * ARGB values with full alpha.
     */
    public static final int COL_NONE = 0xFF7A7A7A;
    public static final int COL_ITEMS = 0xFF2F5F9A;
    /** Color of XP outputs. */
    public static final int COL_XP = 0xFF2DB84A;

    /** Filter colors, indexed by {@link SideOutputConfig.ItemFilter#ordinal()}. */
    public static final int[] FILTER_COLORS = {
            0xFFE0E0E0, // ALL           light gray
            0xFFB060E0, // ENCHANTED     purple
            0xFFE0C040, // SALVAGEABLE   gold
            0xFF40E0C0, // GEMS          aqua
            0xFF8080C0, // UNSTACKABLE   lavender blue
            0xFF60C060, // CATCHALL      green
    };

    private SideColors() {
    }
}
