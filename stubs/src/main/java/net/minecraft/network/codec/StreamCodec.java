// Stand-in for Minecraft's StreamCodec: the mod only builds unit codecs, and nothing in the stand-in sends them.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
        };
    }
}
