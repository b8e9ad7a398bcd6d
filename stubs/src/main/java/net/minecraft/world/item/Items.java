// Stand-in for Minecraft's Items: the vanilla items in use, registered at class init.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Air is a plain item here. In Minecraft it is the item of the air block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item IRON_BARS = block(Blocks.IRON_BARS);
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    /**
     * This is a plain item here, not a BucketItem holding the empty fluid as in Minecraft.
     */
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WOODEN_SWORD = sword("wooden_sword", 59, 3.0);
    public static final Item STONE_SWORD = sword("stone_sword", 131, 4.0);
    public static final Item IRON_SWORD = sword("iron_sword", 250, 5.0);
    public static final Item GOLDEN_SWORD = sword("golden_sword", 32, 3.0);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 1561, 6.0);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 2031, 7.0);
    /**
     * Only durability is set. Minecraft's pickaxe also carries a tool component and attack
     * attribute modifiers.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_HELMET = armor("iron_helmet", 165, EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", 240, EquipmentSlot.CHEST);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", 225, EquipmentSlot.LEGS);
    public static final Item IRON_BOOTS = armor("iron_boots", 195, EquipmentSlot.FEET);
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336).equippable(EquipmentSlot.OFFHAND));
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", Item::new, new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250)
            .component(DataComponents.WEAPON, new Weapon(1)));
    public static final Item MACE = register("mace", Item::new, new Item.Properties().durability(500)
            .component(DataComponents.WEAPON, new Weapon(1)));

    private Items() {
    }

    private static Item item(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p), new Item.Properties());
    }

    /** A sword: its attack damage modifier adds to the player's base 1, attack speed -2.4. */
    private static Item sword(String name, int durability, double damage) {
        // The amounts match Minecraft's material sums, for example iron 3 + 2 = 5. The tool,
        // repair and enchanting components Minecraft also gives swords are not set here.
        ItemAttributeModifiers modifiers = new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        Identifier.withDefaultNamespace("base_attack_damage"), damage, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(
                        Identifier.withDefaultNamespace("base_attack_speed"), -2.4, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlot.MAINHAND)));
        return register(name, Item::new, new Item.Properties().durability(durability).attributes(modifiers)
                .component(DataComponents.WEAPON, new Weapon(1)));
    }

    private static Item armor(String name, int durability, EquipmentSlot slot) {
        // No armor or toughness attribute modifiers are set, unlike Minecraft's armor.
        return register(name, Item::new, new Item.Properties().durability(durability).equippable(slot));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(key)));
    }
}
