// Stand-in for Minecraft's DataComponents: the item components in use, registered at class init.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class DataComponents {
    private static final Codec<Integer> INT = Codec.of(IntTag::valueOf,
            tag -> tag instanceof NumericTag n ? Optional.of(n.box().intValue()) : Optional.empty());

    /**
     * These accept any int, unlike Minecraft, whose codecs keep max_stack_size within 1 to 99,
     * max_damage positive and damage non-negative.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", INT);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", Codec.of(
            e -> {
                CompoundTag tag = new CompoundTag();
                e.levels().forEach((id, level) -> tag.putInt(id.toString(), level));
                return tag;
            },
            tag -> {
                if (!(tag instanceof CompoundTag c)) return Optional.empty();
                Map<Identifier, Integer> levels = new LinkedHashMap<>();
                for (String key : c.keySet()) levels.put(Identifier.parse(key), c.getIntOr(key, 1));
                return Optional.of(new ItemEnchantments(levels));
            }));
    /**
     * These three are registered with no codec, so they are never saved here, whereas Minecraft
     * gives attribute_modifiers, equippable and weapon codecs.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null);
    public static final DataComponentType<Weapon> WEAPON = register("weapon", null);
    /** Spears: only their presence is asked for. */
    public static final DataComponentType<Boolean> PIERCING_WEAPON = register("piercing_weapon", null);
    public static final DataComponentType<Boolean> KINETIC_WEAPON = register("kinetic_weapon", null);
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA = register("block_entity_data", Codec.of(
            data -> {
                CompoundTag tag = data.tag().copy();
                tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(data.type())));
                return tag;
            },
            tag -> {
                if (!(tag instanceof CompoundTag c)) return Optional.empty();
                BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.tryParse(c.getStringOr("id", "")));
                if (type == null) return Optional.empty();
                CompoundTag rest = c.copy();
                rest.remove("id");
                return Optional.of(new TypedEntityData<>(type, rest));
            }));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                new DataComponentType<>(codec));
    }
}
