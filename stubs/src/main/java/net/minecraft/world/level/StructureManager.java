// Stand-in for Minecraft's StructureManager: the level's structures (the stand-in world has none).
package net.minecraft.world.level;

public final class StructureManager {
}
