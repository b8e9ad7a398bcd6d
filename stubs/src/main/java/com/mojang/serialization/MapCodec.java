// Stand-in for DataFixerUpper's MapCodec: encodes a value into a CompoundTag's fields and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class MapCodec<T> implements Codec<T> {
    private final Function<T, CompoundTag> encoder;
    private final Function<CompoundTag, Optional<T>> decoder;

    private MapCodec(Function<T, CompoundTag> encoder, Function<CompoundTag, Optional<T>> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <T> MapCodec<T> of(Function<T, CompoundTag> encoder, Function<CompoundTag, Optional<T>> decoder) {
        return new MapCodec<>(encoder, decoder);
    }

    /** A codec for a single fixed value: it writes no fields and always reads back that value. */
    public static <T> MapCodec<T> unit(T value) {
        return new MapCodec<>(v -> new CompoundTag(), tag -> Optional.of(value));
    }

    @Override
    public Tag encode(T value) {
        return encoder.apply(value);
    }

    @Override
    public Optional<T> decode(Tag tag) {
        return tag instanceof CompoundTag compound ? decoder.apply(compound) : Optional.empty();
    }
}
