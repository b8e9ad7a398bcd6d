// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private @Nullable Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** Finds the registered entry; stays unbound while the registry has no entry with this id. */
    private @Nullable Holder<R> bind() {
        if (holder == null) {
            Registry<R> registry = BuiltInRegistries.registry(ResourceKey.createRegistryKey(key.registry()));
            // Without such a registry the holder stays unbound here, so value() throws
            // NullPointerException, while NeoForge's value() throws IllegalStateException.
            if (registry != null) {
                holder = registry.get(key.identifier()).orElse(null);
            }
        }
        return holder;
    }

    @Override
    public R value() {
        Holder<R> bound = bind();
        if (bound == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return bound.value();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) value();
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Holder<R> bound = bind();
        return bound != null && bound.is(tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
