// Stand-in for Minecraft's ItemEnchantments: enchantment ids and their levels on an item.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public boolean isEmpty() {
        return levels.isEmpty();
    }
}
