/*
 * Holds the mod's block and entity tag keys, whose contents come from data packs under the
 * damnedsoil namespace.
 */
package com.ralrefen.damnedsoil;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class DamnedSoilTags {
    /**
     * Block tag damnedsoil:spreadable; which blocks belong to it is set by data, not code.
     */
    public static final TagKey<Block> SPREADABLE = TagKey.create(
            Registries.BLOCK,
            Identifier.fromNamespaceAndPath(DamnedSoilMod.MODID, "spreadable"));

    /** Mobs that may never spawn from damned soil. */
    public static final TagKey<EntityType<?>> BLACKLISTED = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath(DamnedSoilMod.MODID, "blacklisted"));

    private DamnedSoilTags() {
    }
}
