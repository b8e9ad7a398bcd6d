// Stand-in for Minecraft's SpriteContents: a sprite's name, frame size and, when animated, its frame sequence.
package net.minecraft.client.renderer.texture;

import java.util.List;

import net.minecraft.resources.Identifier;

public class SpriteContents {
    private final Identifier name;
    private final int width;
    private final int height;
    final AnimatedTexture animatedTexture;

    /** frames: image frame index per step; frameTimes: ticks per step. Null frames means not animated. */
    public SpriteContents(Identifier name, int width, int height, List<Integer> frames, List<Integer> frameTimes) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.animatedTexture = frames == null || frames.size() <= 1 ? null : new AnimatedTexture(frames, frameTimes);
    }

    public Identifier name() {
        return name;
    }

    /** A fresh animation state at the first frame, or null when the sprite is not animated. */
    public AnimationState createAnimationState() {
        return animatedTexture == null ? null : animatedTexture.createAnimationState();
    }

    /** The frame sequence of one animated sprite (inner, so it keeps its sprite as this$0). */
    class AnimatedTexture {
        final List<Integer> frames;
        final List<Integer> frameTimes;

        AnimatedTexture(List<Integer> frames, List<Integer> frameTimes) {
            this.frames = frames;
            this.frameTimes = frameTimes;
        }

        AnimationState createAnimationState() {
            return new AnimationState(this);
        }

        // Uses the outer instance, so javac keeps this$0 on every version (FleshClientFx reads it by reflection).
        SpriteContents contents() {
            return SpriteContents.this;
        }
    }

    /** Where an animated sprite is in its sequence: step index and ticks spent on it. */
    public static final class AnimationState {
        final AnimatedTexture animationInfo;
        int frame;
        int subFrame;

        AnimationState(AnimatedTexture animationInfo) {
            this.animationInfo = animationInfo;
        }

        /** Advances one tick; after a step's time the next step begins, wrapping to the first. */
        public void tick() {
            if (++subFrame >= animationInfo.frameTimes.get(frame)) {
                frame = (frame + 1) % animationInfo.frames.size();
                subFrame = 0;
            }
        }
    }
}
