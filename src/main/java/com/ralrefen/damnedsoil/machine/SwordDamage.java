/*
 * Computes the damage a player would deal with an item by applying the item's main-hand
 * attack-damage modifiers to the player's base attack damage. The modifiers are applied in three
 * stages: flat additions, then summed base multipliers, then chained total multipliers. When that
 * gives nothing over the base value, a guess from the item's registry path sets a floor, and the
 * result is never below 1.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves sword damage from the item's main-hand attack damage modifiers.
 */
public final class SwordDamage {
    private SwordDamage() {}

    public static float compute(ItemStack sword, Player attacker) {
        // An empty stack counts as a bare hand and skips modifier lookup entirely.
        if (sword.isEmpty()) {
            return 1.0F;
        }

        // One-element arrays let the lambda below add into values that live outside it.
        final double[] damage = {attacker.getAttributeBaseValue(Attributes.ATTACK_DAMAGE)};
        final double[] mulBase = {0.0};
        final double[] mulTotal = {1.0};

        sword.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (!attribute.is(Attributes.ATTACK_DAMAGE)) {
                return;
            }
            switch (modifier.operation()) {
                case ADD_VALUE -> damage[0] += modifier.amount();
                case ADD_MULTIPLIED_BASE -> mulBase[0] += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> mulTotal[0] *= 1.0 + modifier.amount();
            }
        });

        // Example: base 1, an addition of 6, a base multiplier of 0.5 and one total multiplier of
        // 0.2 give 7 * 1.5 * 1.2 = 12.6.
        double total = damage[0] * (1.0 + mulBase[0]) * mulTotal[0];
        // The 0.001 margin treats a total that matches the base within floating-point error as a
        // gain of nothing, so the material guess is tried and Math.max keeps the larger value.
        if (total <= attacker.getAttributeBaseValue(Attributes.ATTACK_DAMAGE) + 0.001) {
            total = Math.max(total, guessVanillaSwordDamage(sword, attacker.getAttributeBaseValue(Attributes.ATTACK_DAMAGE)));
        }
        return (float) Math.max(1.0, total);
    }

    /** Fallback when the item's modifiers add no damage: guesses from the item id's material. */
    private static double guessVanillaSwordDamage(ItemStack sword, double base) {
        // Checks run in order and the first matching substring wins; e.g. path "diamond_sword"
        // with base 1 yields 7, and a path with none of the words yields base + 2.
        String id = BuiltInRegistries.ITEM.getKey(sword.getItem()).getPath();
        if (id.contains("netherite")) {
            return base + 7.0;
        }
        if (id.contains("diamond")) {
            return base + 6.0;
        }
        if (id.contains("iron")) {
            return base + 5.0;
        }
        if (id.contains("stone")) {
            return base + 4.0;
        }
        if (id.contains("wood") || id.contains("golden") || id.contains("gold")) {
            return base + 3.0;
        }
        return base + 2.0;
    }
}
