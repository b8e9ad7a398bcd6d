// Stand-in for Minecraft's UUIDUtil: a UUID saved as four ints.
package net.minecraft.core;

import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    /**
     * Handles IntArrayTag only, empty otherwise; Minecraft's codec works over any DynamicOps with
     * error results.
     */
    public static final Codec<UUID> CODEC = Codec.of(
            uuid -> new IntArrayTag(new int[] {
                    (int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()}),
            tag -> {
                if (tag instanceof IntArrayTag array && array.getAsIntArray().length == 4) {
                    int[] v = array.getAsIntArray();
                    return Optional.of(new UUID(((long) v[0] << 32) | (v[1] & 0xFFFFFFFFL),
                            ((long) v[2] << 32) | (v[3] & 0xFFFFFFFFL)));
                }
                return Optional.empty();
            });

    private UUIDUtil() {
    }
}
