// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

/**
 * Only some of the game's spawn reasons are listed here.
 */
public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    BREEDING,
    COMMAND,
    SPAWN_ITEM_USE,
    EVENT,
    LOAD
}
