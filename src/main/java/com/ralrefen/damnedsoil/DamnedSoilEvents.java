/*
 * Stops ender-entity teleports when InhibitorTracker reports the enderman's current position as
 * inhibited in a server level.
 */
package com.ralrefen.damnedsoil;

import com.ralrefen.damnedsoil.machine.InhibitorTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.EnderMan;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

@EventBusSubscriber(modid = "damnedsoil")
public final class DamnedSoilEvents {
    private DamnedSoilEvents() {
    }

    // Endermen inside an inhibited area cannot teleport
    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        // Only an EnderMan on a ServerLevel reaches the lookup, so other ender entities and
        // client-side levels pass through unchanged.
        if (event.getEntity() instanceof EnderMan enderman
                && enderman.level() instanceof ServerLevel level
                && InhibitorTracker.isInhibited(level, enderman.position())) {
            event.setCanceled(true);
        }
    }
}
