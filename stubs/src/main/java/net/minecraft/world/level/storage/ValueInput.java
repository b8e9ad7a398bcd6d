// Stand-in for Minecraft's ValueInput: where block entities read their saved fields back.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    Optional<Integer> getInt(String key);

    int getIntOr(String key, int fallback);

    boolean getBooleanOr(String key, boolean fallback);

    Optional<String> getString(String key);

    String getStringOr(String key, String fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    /** The named child, or an empty input when there is none. */
    ValueInput childOrEmpty(String key);
}
