// Stand-in for Minecraft's AtlasManager: the client's texture atlases, built on first use and dropped on reload.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) {
            if (!AtlasIds.BLOCKS.equals(id)) {
                throw new IllegalArgumentException("No atlas " + id);
            }
            atlas = new TextureAtlas(id, "block");
            atlases.put(id, atlas);
        }
        return atlas;
    }

    /** Advances the animated sprites (the block atlas is built first if needed). */
    public void tick() {
        getAtlasOrThrow(AtlasIds.BLOCKS);
        for (TextureAtlas atlas : atlases.values()) {
            atlas.cycleAnimationFrames();
        }
    }

    /** Drops the atlases; they are read again from the resources on next use. */
    public void reload() {
        atlases.clear();
    }
}
