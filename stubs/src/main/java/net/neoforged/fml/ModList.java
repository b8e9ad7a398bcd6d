// Stand-in for FML's ModList: which mods are loaded (minecraft, neoforge and the ones the host started).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return Set.of("minecraft", "neoforge").contains(modId) || containers.containsKey(modId);
    }

    /** Called by the host when it starts a mod. */
    public synchronized void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }

    /** Unloads a mod again (tests that pretend another mod is present). */
    public synchronized void remove(String modId) {
        containers.remove(modId);
    }
}
