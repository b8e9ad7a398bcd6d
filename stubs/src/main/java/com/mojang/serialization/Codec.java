// Stand-in for DataFixerUpper's Codec: encodes a value to an nbt Tag and decodes it back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

public interface Codec<T> {
    Tag encode(T value);

    Optional<T> decode(Tag tag);

    static <T> Codec<T> of(Function<T, Tag> encoder, Function<Tag, Optional<T>> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(T value) {
                return encoder.apply(value);
            }

            @Override
            public Optional<T> decode(Tag tag) {
                return tag == null ? Optional.empty() : decoder.apply(tag);
            }
        };
    }
}
