// Stand-in for Minecraft's StringRepresentable: a value with a lower-case name used when saving.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
