package com.ralrefen.damnedsoil.machine;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Inhibitor markers of running machines, per server level. A position inside the working area
 * of a marked machine is inhibited: endermen there cannot teleport.
 */
public final class InhibitorTracker {
    /** Weak keys, so an unloaded level takes its markers with it. */
    private static final Map<ServerLevel, Set<BlockPos>> MARKERS = new WeakHashMap<>();

    private InhibitorTracker() {
    }

    public static void add(ServerLevel level, BlockPos pos) {
        MARKERS.computeIfAbsent(level, l -> new HashSet<>()).add(pos.immutable());
    }

    public static void remove(ServerLevel level, BlockPos pos) {
        Set<BlockPos> markers = MARKERS.get(level);
        if (markers != null) {
            markers.remove(pos);
        }
    }

    public static boolean isInhibited(ServerLevel level, Vec3 position) {
        Set<BlockPos> markers = MARKERS.get(level);
        if (markers == null) {
            return false;
        }
        for (BlockPos pos : markers) {
            // The area is read from the machine each time, so a reconfigured area applies at once.
            if (level.getBlockEntity(pos) instanceof MachineBlockEntity machine
                    && machine.getWorkingAABB().contains(position)) {
                return true;
            }
        }
        return false;
    }
}
