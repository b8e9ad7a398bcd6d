// Stand-in for Minecraft's SoundType: the break/step/place/hit/fall sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, sound("intentionally_empty"), sound("intentionally_empty"),
        sound("intentionally_empty"), sound("intentionally_empty"), sound("intentionally_empty"));
    public static final SoundType STONE = of("stone");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType WOOD = of("wood");
    public static final SoundType METAL = of("metal");
    public static final SoundType ROOTED_DIRT = of("rooted_dirt");
    public static final SoundType WOOL = of("wool");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    /**
     * The step, place, hit and fall sounds are stored but, unlike Minecraft's SoundType, have no
     * getters in this stub.
     */
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    private static SoundType of(String name) {
        String p = "block." + name + ".";
        return new SoundType(1.0F, 1.0F, sound(p + "break"), sound(p + "step"), sound(p + "place"), sound(p + "hit"),
            sound(p + "fall"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}
