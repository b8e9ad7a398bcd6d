// Stand-in for Minecraft's Component: chat text, literal or translated through the en_us lang files.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translations resolved. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
