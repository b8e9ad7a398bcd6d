// Stand-in for Minecraft's SlotDisplay: what the recipe book shows in one slot.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Only four kinds exist here; the game also has tag and other displays.
 */
public interface SlotDisplay {
    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
    }
}
