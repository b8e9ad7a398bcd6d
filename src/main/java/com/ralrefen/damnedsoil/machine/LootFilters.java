package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilConfig;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.ModList;

import org.jspecify.annotations.Nullable;

/**
 * Static helpers that classify an ItemStack against each {@link SideOutputConfig.ItemFilter} value.
 * Apotheosis checks (gem + gear) are deliberately defensive: we inspect components
 * by their declared registry identifier rather than referencing Apotheosis classes
 * directly. That avoids a hard dependency on Apoth's internal type layout and
 * prevents NoClassDefFoundError on a pack without the mod on the classpath.
 */
public final class LootFilters {

    private static final Identifier APOTH_SALVAGING =
            Identifier.fromNamespaceAndPath("apotheosis", "salvaging");

    /**
     * Tri-state cache: null means not probed yet. The first lookup result is kept until
     * resetCaches clears it.
     */
    private static @Nullable Boolean apotheosisLoaded;
    private static @Nullable Boolean salvagingTypePresent;

    private LootFilters() {
    }

    public static boolean isApotheosisLoaded() {
        if (apotheosisLoaded == null) {
            apotheosisLoaded = ModList.get().isLoaded("apotheosis");
        }
        return apotheosisLoaded;
    }

    /** Whether the given filter is meaningful in the current environment. */
    public static boolean isFilterAvailable(SideOutputConfig.ItemFilter filter) {
        // When the option is off, every filter is offered, whether or not its mod is present.
        if (!DamnedSoilConfig.hideIncompatibleOptions()) return true;
        return switch (filter) {
            case GEMS -> isApotheosisLoaded();
            case SALVAGEABLE, CATCHALL, ALL, ENCHANTED, UNSTACKABLE -> true;
        };
    }

    /** Check whether the given stack matches the item filter on a {@link SideOutputConfig}. */
    public static boolean matches(ItemStack stack, SideOutputConfig cfg) {
        return matches(stack, cfg, null);
    }

    /** Check whether the given stack matches the item filter on a {@link SideOutputConfig}, using a level for recipe-aware filters. */
    public static boolean matches(ItemStack stack, SideOutputConfig cfg, net.minecraft.world.level.@Nullable Level level) {
        // An empty stack, or a config that doesn't allow items, never matches, whatever filter is
        // set.
        if (stack.isEmpty() || !cfg.allowsItems()) return false;
        return switch (cfg.itemFilter) {
            case ALL -> true;
            case UNSTACKABLE -> isUnstackable(stack);
            case ENCHANTED -> isDisenchantable(stack);
            case SALVAGEABLE -> isSalvageable(stack, level);
            case CATCHALL -> isCatchall(stack, level);
            case GEMS -> isApothGem(stack);
        };
    }

    public static boolean isUnstackable(ItemStack stack) {
        return !stack.isEmpty() && stack.getMaxStackSize() == 1;
    }

    /**
     * Catchall takes only what no narrower filter would take. If the other filters change, this
     * complement changes with them.
     */
    public static boolean isCatchall(ItemStack stack, net.minecraft.world.level.@Nullable Level level) {
        return !isDisenchantable(stack)
                && !isSalvageable(stack, level)
                && !isApothGem(stack)
                && !isUnstackable(stack);
    }

    public static boolean isDisenchantable(ItemStack stack) {
        return stack.isEnchanted();
    }

    /**
     * Checks if the stack is something Apotheosis Salvaging might care about. If Apoth
     * is loaded we check the Salvaging recipe map on the server; otherwise we fall
     * back to accepting gear (weapons, armor, tools) and shields.
     */
    public static boolean isSalvageable(ItemStack stack, net.minecraft.world.level.@Nullable Level level) {
        if (stack.isEmpty()) return false;
        // Without Apotheosis, only vanilla-style gear and shields count as salvageable.
        if (!isApotheosisLoaded()) {
            return isGear(stack) || isShield(stack);
        }
        // The recipe lookup needs a server level and the registered salvaging type. Otherwise it
        // falls to the approximation below.
        if (isSalvagingTypePresent() && level instanceof net.minecraft.server.level.ServerLevel) {
            return hasSalvagingRecipe(stack, level);
        }
        // Apoth loaded but client-side or type missing: approximate with gear.
        return isGear(stack) || isShield(stack) || isApothGem(stack) || isApothGear(stack);
    }

    private static boolean hasSalvagingRecipe(ItemStack stack, net.minecraft.world.level.@Nullable Level level) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return isGear(stack) || isShield(stack) || isApothGem(stack) || isApothGear(stack);
        }
        if (!isSalvagingTypePresent()) return false;
        // Raw RecipeType, because the Apotheosis recipe class is never referenced here.
        RecipeType type = net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE.getValue(APOTH_SALVAGING);
        if (type == null) return false;
        try {
            var input = new net.minecraft.world.item.crafting.SingleRecipeInput(stack);
            var matches = serverLevel.recipeAccess().recipeMap().getRecipesFor(type, input, serverLevel);
            // The stack matches if at least one salvaging recipe accepts it as a single input.
            return matches != null && matches.findAny().isPresent();
        } catch (ClassCastException | IllegalArgumentException | NoSuchMethodError ignored) {
            // Salvaging pipeline not available in this Apoth version; fall back.
            return isGear(stack) || isShield(stack) || isApothGem(stack) || isApothGear(stack);
        }
    }

    private static boolean isSalvagingTypePresent() {
        if (salvagingTypePresent == null) {
            // Probed once. Later calls reuse the answer until resetCaches runs.
            salvagingTypePresent = net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE
                    .containsKey(APOTH_SALVAGING);
        }
        return salvagingTypePresent;
    }

    /** Reset cached presence checks so the next check probes again. */
    public static void resetCaches() {
        apotheosisLoaded = null;
        salvagingTypePresent = null;
    }

    public static boolean isApothGem(ItemStack stack) {
        var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items missing from the registry are not gems.
        if (id == null) return false;
        // In these two namespaces, a path containing "gem" or "sigil" is enough on its own. Any
        // other item still needs a gem component.
        if ("apotheosis".equals(id.getNamespace()) || "apothic_enchanting".equals(id.getNamespace())) {
            // Gem items are named with "gem" or "sigil".
            String path = id.getPath();
            if (path.contains("gem") || path.contains("sigil")) return true;
            return hasApothGemComponent(stack);
        }
        return hasApothGemComponent(stack);
    }

    private static boolean hasApothGemComponent(ItemStack stack) {
        // Apoth stores gem metadata under components prefixed with apotheosis/.
        for (var type : stack.getComponents().keySet()) {
            var key = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (key == null) continue;
            // Substring match, so any apotheosis component whose path contains "gem" counts.
            if ("apotheosis".equals(key.getNamespace()) && key.getPath().contains("gem")) return true;
        }
        return false;
    }

    public static boolean isApothGear(ItemStack stack) {
        // Only weapons, armor, tools or shields can count as Apotheosis gear.
        if (!isGear(stack) && !isShield(stack)) return false;
        for (var type : stack.getComponents().keySet()) {
            var key = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (key == null) continue;
            // Components from other namespaces are ignored, even if their names contain these
            // words.
            if (!"apotheosis".equals(key.getNamespace()) && !"apothic_attributes".equals(key.getNamespace())) continue;
            String path = key.getPath();
            if (path.contains("affix") || path.contains("rarity") || path.contains("socket") || path.contains("tier")) {
                return true;
            }
        }
        // Gear registered under the apotheosis namespace counts even without affix, rarity, socket
        // or tier components.
        var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && "apotheosis".equals(id.getNamespace());
    }

    public static boolean isShield(ItemStack stack) {
        return stack.is(Items.SHIELD);
    }

    public static boolean isGear(ItemStack stack) {
        return isWeapon(stack) || isArmor(stack) || isTool(stack);
    }

    public static boolean isWeapon(ItemStack stack) {
        return stack.is(Items.BOW)
                || stack.is(Items.CROSSBOW)
                || stack.is(Items.TRIDENT)
                || stack.is(Items.MACE)
                || stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SPEARS)
                || stack.is(ItemTags.SHARP_WEAPON_ENCHANTABLE)
                || stack.is(ItemTags.MELEE_WEAPON_ENCHANTABLE)
                || stack.is(ItemTags.BOW_ENCHANTABLE)
                || stack.is(ItemTags.CROSSBOW_ENCHANTABLE)
                || stack.is(ItemTags.MACE_ENCHANTABLE)
                || stack.has(net.minecraft.core.component.DataComponents.WEAPON)
                || stack.has(net.minecraft.core.component.DataComponents.PIERCING_WEAPON)
                || stack.has(net.minecraft.core.component.DataComponents.KINETIC_WEAPON);
    }

    public static boolean isArmor(ItemStack stack) {
        if (stack.is(ItemTags.HEAD_ARMOR)
                || stack.is(ItemTags.CHEST_ARMOR)
                || stack.is(ItemTags.LEG_ARMOR)
                || stack.is(ItemTags.FOOT_ARMOR)
                || stack.is(ItemTags.ARMOR_ENCHANTABLE)) {
            return true;
        }
        // Items outside the armor tags still count if they equip into a humanoid armor slot.
        var equippable = stack.get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
        if (equippable == null) return false;
        var slot = equippable.slot();
        return slot.getType() == net.minecraft.world.entity.EquipmentSlot.Type.HUMANOID_ARMOR;
    }

    public static boolean isTool(ItemStack stack) {
        // Tools exclude weapons, armor and shields, so an axe counts as a weapon through the AXES
        // tag, not as a tool.
        if (isWeapon(stack) || isArmor(stack) || isShield(stack)) return false;
        // Any damageable item that isn't equippable falls in here as a tool.
        return stack.is(ItemTags.PICKAXES)
                || stack.is(ItemTags.SHOVELS)
                || stack.is(ItemTags.HOES)
                || (stack.isDamageableItem()
                    && !stack.has(net.minecraft.core.component.DataComponents.EQUIPPABLE));
    }
}
