package com.ralrefen.damnedsoil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientResourceLoadFinishedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Event-driven "organ cue" sounds. Watches the live blocks atlas and, when an animated
 * flesh organ sprite's frame rises 0→1, plays the matching sound at the closest flesh
 * block of that kind and phase near the player.
 */
final class FleshClientFx {
    /** Max distance (blocks) from the listener at which a flesh block's cue is played. */
    private static final double HEAR_RANGE = 2.0;

    // Last seen sequence frame per animated flesh sprite, for rising-edge detection.
    private static final Map<Identifier, Integer> lastSeqFrame = new HashMap<>();

    // Set once reading the atlas animation state fails; cues then stay off until the
    // next resource reload.
    private static boolean reflectFailed = false;
    /**
     * Kept only for the warning log.
     */
    private static String reflectError = null;

    private FleshClientFx() {}

    /**
     * Skipped while paused or without a world or player, so frames are not sampled then.
     */
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused() || mc.level == null || mc.player == null) return;

        tickOrganAnimations(mc);
    }

    /**
     * A resource reload rebuilds the atlas, so cached Fields, the failure flag and the frame
     * history are dropped. The first tick afterwards only records frames (no previous value), so
     * no cue fires.
     */
    static void onResourceLoadFinished(ClientResourceLoadFinishedEvent event) {
        lastSeqFrame.clear();
        reflectFailed = false;
        atlasAnimStatesField = null;
        reflectError = null;
    }

    /**
     * Read the flesh sprites' live animation frames off the blocks atlas and fire a cue
     * for each sprite whose frame went from 0 to 1 since the last tick.
     */
    private static void tickOrganAnimations(Minecraft mc) {
        // After a reflection failure, nothing is read until the next reload.
        if (reflectFailed) return;
        Map<Identifier, Integer> current;
        try {
            current = readAtlasSequenceFrames(mc);
        } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
            reflectFailed = true;
            reflectError = e.toString();
            DamnedSoilMod.LOGGER.warn("Flesh organ sound sync unavailable: {}", reflectError);
            return;
        }
        if (current.isEmpty()) return; // no animated flesh sprites to track
        for (var entry : current.entrySet()) {
            Identifier spriteId = entry.getKey();
            int seq = entry.getValue();
            // put returns the previous frame; a sprite seen for the first time yields null and
            // never fires.
            Integer prev = lastSeqFrame.put(spriteId, seq);
            // Rising edge only: frame 0 → 1 marks the start of the animation.
            if (prev != null && prev == 0 && seq == 1) {
                onOrganAnimationStart(mc, spriteId);
            }
        }
    }

    private static void onOrganAnimationStart(Minecraft mc, Identifier spriteId) {
        String path = spriteId.getPath(); // "block/flesh_heart", "block/flesh_eye_1", ...
        if (!path.startsWith("block/flesh_")) return;
        // Strip "block/" to match the switch keys: "block/flesh_eye_1" → "flesh_eye_1".
        OrganCue cue = OrganCue.fromTexture(path.substring("block/".length()));
        if (cue == null) return;

        // Null when no flesh block of that kind and phase is within HEAR_RANGE; then nothing
        // plays.
        BlockPos found = findClosestFlesh(mc.level, mc.player, cue.kind(), cue.phase());
        if (found == null) return;

        RandomSource random = mc.level.getRandom();
        // Pitch jitter adds 0–0.06 to the base, e.g. heart 0.95–1.01. The last argument false
        // means no distance delay.
        mc.level.playLocalSound(
            found.getX() + 0.5, found.getY() + 0.5, found.getZ() + 0.5,
            cue.sound().get(),
            SoundSource.BLOCKS,
            cue.volume(),
            cue.pitch() + random.nextFloat() * 0.06f,
            false
        );
    }

    /**
     * Scans a cube of side 2r+1 (r = 2 → 5×5×5 = 125 positions) but accepts only blocks within
     * HEAR_RANGE of the player. With a null kind any flesh block matches. The <= comparison means
     * a tie goes to the later position in iteration order.
     */
    private static BlockPos findClosestFlesh(Level level, Player player, FleshVariant.Kind kind, int phase) {
        BlockPos origin = player.blockPosition();
        BlockPos best = null;
        // Starts at the squared range, so blocks farther than HEAR_RANGE can never be chosen.
        double bestDist = HEAR_RANGE * HEAR_RANGE;
        int r = (int) Math.ceil(HEAR_RANGE);
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
            BlockState state = level.getBlockState(pos);
            if (!state.is(DamnedSoilMod.FLESH_BLOCK.get())) continue;
            if (kind != null) {
                FleshVariant variant = state.getValue(FleshBlock.VARIANT);
                if (variant.kind() != kind || variant.animPhase() != phase) continue;
            }
            double dist = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            if (dist <= bestDist) {
                bestDist = dist;
                // betweenClosed yields a reused mutable position, so it must be copied before
                // being kept.
                best = pos.immutable();
            }
        }
        return best;
    }

    // ── Minecraft client-internal access (no public API for per-frame sequence state) ──
    // Reflection on TextureAtlas.animatedTexturesStates, SpriteContents$AnimationState
    // .frame/.animationInfo and SpriteContents$AnimatedTexture's implicit outer-class ref
    // to read an animating sprite's current sequence frame. The Field objects are cached
    // until the next resource reload.

    private static Field atlasAnimStatesField;
    private static Field animStateFrameField;
    private static Field animStateInfoField;
    private static Field animatedOuterField;

    /**
     * Returns only this mod's "block/flesh_" sprites; an empty map when the atlas has no animation
     * state list.
     */
    private static Map<Identifier, Integer> readAtlasSequenceFrames(Minecraft mc) throws ReflectiveOperationException {
        ensureReflect();
        Object atlas = mc.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        @SuppressWarnings("unchecked")
        List<Object> states = (List<Object>) atlasAnimStatesField.get(atlas);
        Map<Identifier, Integer> out = new HashMap<>();
        if (states == null) return out;
        for (Object state : states) {
            Object animInfo = animStateInfoField.get(state);
            Object contentsObj = animatedOuterField.get(animInfo); // AnimatedTexture's `this$0`, the SpriteContents
            Identifier name = ((SpriteContents) contentsObj).name();
            if (!("damnedsoil".equals(name.getNamespace()) && name.getPath().startsWith("block/flesh_"))) continue;
            out.put(name, animStateFrameField.getInt(state));
        }
        return out;
    }

    private static void ensureReflect() throws ReflectiveOperationException {
        // The atlas field is the "resolved" marker. If a later lookup throws, reflectFailed stops
        // further calls until a reload clears this field again.
        if (atlasAnimStatesField != null) return;
        Class<?> atlasClass = Class.forName("net.minecraft.client.renderer.texture.TextureAtlas");
        Class<?> stateClass = Class.forName("net.minecraft.client.renderer.texture.SpriteContents$AnimationState");
        Class<?> animClass = Class.forName("net.minecraft.client.renderer.texture.SpriteContents$AnimatedTexture");
        atlasAnimStatesField = atlasClass.getDeclaredField("animatedTexturesStates");
        atlasAnimStatesField.setAccessible(true);
        animStateFrameField = stateClass.getDeclaredField("frame");
        animStateFrameField.setAccessible(true);
        animStateInfoField = stateClass.getDeclaredField("animationInfo");
        animStateInfoField.setAccessible(true);
        // "this$0" is javac's synthetic reference from a non-static inner class to its enclosing
        // instance.
        animatedOuterField = animClass.getDeclaredField("this$0");
        animatedOuterField.setAccessible(true);
    }

    /**
     * Base texture names map to phase 0 and the _1/_2 suffixes to phases 1/2. These phases are
     * compared against FleshVariant.animPhase().
     */
    private record OrganCue(FleshVariant.Kind kind, int phase, Supplier<SoundEvent> sound, float volume, float pitch) {
        static OrganCue fromTexture(String textureName) {
            return switch (textureName) {
                case "flesh_heart" -> heart(0);
                case "flesh_heart_1" -> heart(1);
                case "flesh_heart_2" -> heart(2);
                case "flesh_mouth" -> mouth(0);
                case "flesh_mouth_1" -> mouth(1);
                case "flesh_mouth_2" -> mouth(2);
                case "flesh_eye" -> eye(0);
                case "flesh_eye_1" -> eye(1);
                case "flesh_eye_2" -> eye(2);
                // Unknown flesh textures give no cue.
                default -> null;
            };
        }

        private static OrganCue heart(int phase) {
            return new OrganCue(FleshVariant.Kind.HEART, phase, DamnedSoilMod.FLESH_HEARTBEAT, 1.0f, 0.95f);
        }

        private static OrganCue mouth(int phase) {
            return new OrganCue(FleshVariant.Kind.MOUTH, phase, DamnedSoilMod.FLESH_MOUTH_OPEN, 0.85f, 0.85f);
        }

        private static OrganCue eye(int phase) {
            return new OrganCue(FleshVariant.Kind.EYE, phase, DamnedSoilMod.FLESH_EYE_OPEN, 0.75f, 1.05f);
        }
    }
}
