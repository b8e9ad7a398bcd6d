// Stand-in for Minecraft's ChunkGenerator: answers which mobs may spawn at a place (the biome's list).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ChunkGenerator {
    /** No structures exist in the stand-in world, so the biome's own list applies. */
    public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(Holder<Biome> biome, StructureManager structures,
                                                                MobCategory category, BlockPos pos) {
        return biome.value().getMobSettings().getMobs(category);
    }
}
