// Stand-in for Minecraft's TypedEntityData: saved (block) entity data together with its type.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record TypedEntityData<T>(T type, CompoundTag tag) {
}
