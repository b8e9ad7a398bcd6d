package com.ralrefen.damnedsoil;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;

/**
 * The visual "angle" of a flesh tile. Drives which texture is rendered.
 *
 * <p>The variant is <em>derived deterministically from the block position</em>
 * (see {@link #fromPos}) rather than stored per block. Position hashing gives a
 * stable, well-distributed layout that varies naturally with the landscape.
 *
 * <p>Rarity is tiered: the {@link Kind#PLAIN} carpet is most common, the
 * distinctive shapes rarer, and the heart is the rarest. Each distinctive
 * shape has a still frame plus the {@code _1} and {@code _2} frames.
 */
public enum FleshVariant implements StringRepresentable {
    PLAIN_A("plain_a", Kind.PLAIN, 0),
    PLAIN_B("plain_b", Kind.PLAIN, 0),
    PLAIN_C("plain_c", Kind.PLAIN, 0),
    INTESTINES("intestines", Kind.INTESTINES, 0),
    INTESTINES_1("intestines_1", Kind.INTESTINES, 1),
    INTESTINES_2("intestines_2", Kind.INTESTINES, 2),
    MOUTH("mouth", Kind.MOUTH, 0),
    MOUTH_1("mouth_1", Kind.MOUTH, 1),
    MOUTH_2("mouth_2", Kind.MOUTH, 2),
    EYE("eye", Kind.EYE, 0),
    EYE_1("eye_1", Kind.EYE, 1),
    EYE_2("eye_2", Kind.EYE, 2),
    HEART("heart", Kind.HEART, 0),
    HEART_1("heart_1", Kind.HEART, 1),
    HEART_2("heart_2", Kind.HEART, 2);

    /** Named groups for rarity tiering; {@code animPhase} orders within a group. */
    public enum Kind { PLAIN, INTESTINES, MOUTH, EYE, HEART }

    private final String name;
    private final Kind kind;
    /** 0 = still frame; 1/2 = additional frames in order. */
    private final int animPhase;

    FleshVariant(String name, Kind kind, int animPhase) {
        this.name = name;
        this.kind = kind;
        this.animPhase = animPhase;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Kind kind() {
        return kind;
    }

    public int animPhase() {
        return animPhase;
    }

    /**
     * Steep rarity curve with three tiers (carpet common, distinctive rarer,
     * heart rarest).
     */
    public static FleshVariant fromPos(BlockPos pos) {
        // Decorrelate the raw coordinate bits with a large odd multiplier so the
        // resulting distribution doesn't show obvious grid artifacts.
        long h = pos.asLong() * 0x9E3779B97F4A7C15L;
        // remainderUnsigned reads h as an unsigned 64-bit value, so r is always in 0..99 even when
        // the multiplied hash is negative. A signed % would give negative values, and they would
        // all land in PLAIN_A.
        int r = (int) Long.remainderUnsigned(h, 100L);

        // The thresholds split 100 buckets as PLAIN_A 30, PLAIN_B 22, PLAIN_C 18 (70% plain),
        // INTESTINES 14, MOUTH 6, EYE 6 and HEART 4. Changing one bound shifts only its two
        // neighbours.
        if (r < 30) return PLAIN_A;
        if (r < 52) return PLAIN_B;
        if (r < 70) return PLAIN_C;
        if (r < 84) return phasePick(Kind.INTESTINES, h);
        if (r < 90) return phasePick(Kind.MOUTH, h);
        if (r < 96) return phasePick(Kind.EYE, h);
        return phasePick(Kind.HEART, h);
    }

    /**
     * Select one of a kind's animation frames from higher bits of the hash,
     * independent of the bits that chose the kind, so each frame is about
     * equally likely.
     */
    private static FleshVariant phasePick(Kind kind, long h) {
        // The unsigned shift and unsigned remainder keep phase in 0..2. Phase 0 maps to the still
        // frame.
        int phase = (int) Long.remainderUnsigned(h >>> 17, 3L);
        return switch (kind) {
            // fromPos never passes PLAIN. This arm exists only because a switch expression over an
            // enum must cover every constant.
            case PLAIN -> PLAIN_A;
            case INTESTINES -> switch (phase) {
                case 1 -> INTESTINES_1;
                case 2 -> INTESTINES_2;
                default -> INTESTINES;
            };
            case MOUTH -> switch (phase) {
                case 1 -> MOUTH_1;
                case 2 -> MOUTH_2;
                default -> MOUTH;
            };
            case EYE -> switch (phase) {
                case 1 -> EYE_1;
                case 2 -> EYE_2;
                default -> EYE;
            };
            case HEART -> switch (phase) {
                case 1 -> HEART_1;
                case 2 -> HEART_2;
                default -> HEART;
            };
        };
    }
}
