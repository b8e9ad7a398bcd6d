// Stand-in for Minecraft's nbt Tag: the common type of the plain value tags below.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
