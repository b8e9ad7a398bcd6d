/*
 * Mutable output settings for one machine face: what it emits (items, XP, both or nothing),
 * whether it pushes or only waits to be pulled, a priority and an item filter. The menu copies an
 * instance, edits the copy and hands it back to the machine, so copy has to carry every field.
 * save writes enum names plus a filtersV3 marker. load reads that format or one of two older flag
 * layouts, and falls back to defaults on missing or unknown values.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SideOutputConfig {

    public enum Content implements StringRepresentable {
        /**
         * The menu packs these ordinals into 2 bits per face, so the enum can hold at most four
         * constants; saves use the names.
         */
        NONE, ITEMS, XP, BOTH;

        @Override
        public String getSerializedName() {
            return name().toLowerCase();
        }
    }

    /**
     * Item category a side output claims. Each side reports a fingerprint via
     * {@link #filterFingerprint()}, which the render layer uses for the LED glow on the machine model.
     */
    public enum ItemFilter implements StringRepresentable {
        /**
         * The ordinal sets the fingerprint bit and indexes the six-entry filter color and LED
         * tables, so order and count must stay in step with them.
         */
        ALL,
        /** Enchanted items. */
        ENCHANTED,
        /** Items that can be salvaged. */
        SALVAGEABLE,
        /** Gems. */
        GEMS,
        /** Items that cannot normally stack in inventories. */
        UNSTACKABLE,
        /** Catch-all filter. */
        CATCHALL;

        @Override
        public String getSerializedName() {
            return name().toLowerCase();
        }
    }

    public enum Mode {
        /**
         * PUSH is what the menu calls auto-eject.
         */
        PUSH,
        PULL_ONLY
    }

    /**
     * A new instance (no output, pull only, priority 0, filter ALL) is what the clear-all button
     * installs on every face.
     */
    public Content content = Content.NONE;
    public Mode mode = Mode.PULL_ONLY;
    public int priority = 0;
    public ItemFilter itemFilter = ItemFilter.ALL;

    /**
     * Copies all four fields, so the menu's edits never touch the machine's stored instance before
     * setOutput.
     */
    public SideOutputConfig copy() {
        SideOutputConfig c = new SideOutputConfig();
        c.content = content;
        c.mode = mode;
        c.priority = priority;
        c.itemFilter = itemFilter;
        return c;
    }

    public boolean allowsItems() {
        return content == Content.ITEMS || content == Content.BOTH;
    }

    public boolean allowsXp() {
        return content == Content.XP || content == Content.BOTH;
    }

    /**
     * Turns on item output, keeping XP if it was already enabled.
     */
    public void ensureItemsEnabled() {
        // NONE or ITEMS becomes ITEMS; XP or BOTH becomes BOTH.
        content = switch (content) {
            case XP, BOTH -> Content.BOTH;
            default -> Content.ITEMS;
        };
    }

    public boolean isPush() {
        return mode == Mode.PUSH;
    }

    /** Push mode means auto-eject. */
    public boolean isAutoEject() {
        return isPush();
    }

    public void setAutoEject(boolean on) {
        mode = on ? Mode.PUSH : Mode.PULL_ONLY;
    }

    public Content cycleContent(boolean xpAvailable) {
        // The cycle is NONE, ITEMS, XP, BOTH, then back to NONE. Without XP, ITEMS goes straight
        // to NONE.
        content = switch (content) {
            case NONE -> Content.ITEMS;
            case ITEMS -> xpAvailable ? Content.XP : Content.NONE;
            case XP -> Content.BOTH;
            case BOTH -> Content.NONE;
        };
        // When XP is not available, a face that lands on XP or BOTH is reset to NONE. For example,
        // XP would step to BOTH and is then cleared to NONE.
        if (!xpAvailable && (content == Content.XP || content == Content.BOTH)) {
            content = Content.NONE;
        }
        return content;
    }

    /**
     * Bit for this side's filter ordinal, so the LED glow can light the matching LED.
     * Returns 0 when this side accepts no items.
     */
    public int filterFingerprint() {
        if (!allowsItems()) return 0;
        // At most one bit is set. For example, GEMS (ordinal 3) gives 0b1000 = 8.
        return 1 << itemFilter.ordinal();
    }

    public void save(ValueOutput output) {
        output.putString("content", content.name());
        output.putString("mode", mode.name());
        output.putInt("priority", priority);
        output.putString("itemFilter", itemFilter.name());
        // This marker tells load to read itemFilter by name instead of the older flags.
        output.putBoolean("filtersV3", true);
    }

    public void load(ValueInput input) {
        content = parseContent(input.getStringOr("content", Content.NONE.name()));
        mode = parseMode(input.getStringOr("mode", Mode.PULL_ONLY.name()));
        // Clamped to 0..5; for example, a stored 9 loads as 5 and -2 loads as 0.
        priority = Math.max(0, Math.min(5, input.getIntOr("priority", 0)));

        if (input.getBooleanOr("filtersV3", false)) {
            itemFilter = parseFilter(input.getStringOr("itemFilter", ItemFilter.ALL.name()));
        } else if (input.getBooleanOr("filtersV2", false)) {
            if (input.getBooleanOr("disenchantable", false)) {
                itemFilter = ItemFilter.ENCHANTED;
            } else if (input.getBooleanOr("salvageable", false)) {
                itemFilter = ItemFilter.SALVAGEABLE;
            } else if (input.getBooleanOr("gems", false)) {
                itemFilter = ItemFilter.GEMS;
            } else if (input.getBooleanOr("other", false)) {
                itemFilter = ItemFilter.CATCHALL;
            } else {
                itemFilter = ItemFilter.ALL;
            }
        } else {
            // In the oldest layout enchanted takes precedence, then any of weapons, armor, tools
            // or apotheosis maps to SALVAGEABLE, then gems, then other.
            boolean enchanted = input.getBooleanOr("enchanted", false);
            boolean apotheosis = input.getBooleanOr("apotheosis", false);
            boolean weapons = input.getBooleanOr("weapons", false);
            boolean armor = input.getBooleanOr("armor", false);
            boolean tools = input.getBooleanOr("tools", false);
            boolean gems = input.getBooleanOr("gems", false);
            boolean other = input.getBooleanOr("other", false);
            if (enchanted) {
                itemFilter = ItemFilter.ENCHANTED;
            } else if (weapons || armor || tools || apotheosis) {
                itemFilter = ItemFilter.SALVAGEABLE;
            } else if (gems) {
                itemFilter = ItemFilter.GEMS;
            } else if (other) {
                itemFilter = ItemFilter.CATCHALL;
            } else {
                itemFilter = ItemFilter.ALL;
            }
        }
    }

    private static Content parseContent(String name) {
        // An unknown name throws IllegalArgumentException, which is caught so corrupted saves load
        // as NONE; the two parsers below follow the same rule.
        try {
            return Content.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Content.NONE;
        }
    }

    private static Mode parseMode(String name) {
        try {
            return Mode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Mode.PULL_ONLY;
        }
    }

    private static ItemFilter parseFilter(String name) {
        try {
            return ItemFilter.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ItemFilter.ALL;
        }
    }
}
