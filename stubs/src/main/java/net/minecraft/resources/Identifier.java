// Stand-in for Minecraft's Identifier: a validated "namespace:path" pair.
package net.minecraft.resources;

import org.jspecify.annotations.Nullable;

public final class Identifier {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = create(namespace, path);
        if (id == null) {
            // Here and in parse a bad identifier throws IllegalArgumentException; Minecraft throws
            // its own runtime exception type, which a catch of IllegalArgumentException does not
            // catch.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** Parses "ns:path" or "path" (default namespace); throws IllegalArgumentException when invalid. */
    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier: " + text);
        }
        return id;
    }

    public static @Nullable Identifier tryParse(String text) {
        if (text == null) {
            return null;
        }
        int colon = text.indexOf(':');
        return colon < 0 ? create(DEFAULT_NAMESPACE, text)
                : create(colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon), text.substring(colon + 1));
    }

    private static @Nullable Identifier create(String namespace, String path) {
        if (namespace == null || path == null || namespace.isEmpty() || !valid(namespace, false) || !valid(path, true)) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    private static boolean valid(String text, boolean allowSlash) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
