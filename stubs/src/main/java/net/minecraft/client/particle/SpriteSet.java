// Stand-in for Minecraft's SpriteSet: the sprites a particle type names in its particles/<name>.json.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    TextureAtlasSprite first();
}
