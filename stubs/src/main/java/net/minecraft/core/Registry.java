// Stand-in for Minecraft's Registry: ids to values, with tags read from the classpath data.
package net.minecraft.core;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> register(Identifier id, T value);

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.register(id, value);
        return value;
    }

    @Nullable T getValue(@Nullable Identifier id);

    @Nullable Identifier getKey(T value);

    boolean containsKey(Identifier id);

    Holder<T> wrapAsHolder(T value);

    Optional<Holder.Reference<T>> get(Identifier id);

    Set<Identifier> keySet();

    Stream<T> stream();

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    @Override
    default Iterator<T> iterator() {
        return stream().iterator();
    }
}
