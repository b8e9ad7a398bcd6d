/*
 * Client-only entry point that connects the mod's screens, particles, fluid rendering and cache
 * handling to NeoForge. The constructor installs a config screen factory and adds listeners.
 * Screen, particle and fluid model registration go on the mod event bus. The flesh tick effects
 * and the cache resets after resource reloads go on the game event bus.
 */
package com.ralrefen.damnedsoil;

import com.ralrefen.damnedsoil.machine.AreaConfigScreen;
import com.ralrefen.damnedsoil.machine.LootFilters;
import com.ralrefen.damnedsoil.machine.MachineScreen;
import com.ralrefen.damnedsoil.machine.OutputConfigScreen;
import com.ralrefen.damnedsoil.machine.XpFluidHelper;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientResourceLoadFinishedEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loaded only on the physical client, so the screen and renderer classes used here are never
 * touched on a dedicated server.
 */
@Mod(value = "damnedsoil", dist = Dist.CLIENT)
public class DamnedSoilClient {

    public DamnedSoilClient(IEventBus modEventBus, ModContainer modContainer) {
        // Config screen that uses our own section screen for each config page.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> new ConfigurationScreen(container, parent, DamnedSoilConfigSectionScreen::new));
        // Registration events arrive on the mod bus during startup. The tick and reload listeners
        // below are attached to NeoForge.EVENT_BUS instead.
        modEventBus.addListener(DamnedSoilClient::registerScreens);
        modEventBus.addListener(DamnedSoilClient::registerParticles);
        modEventBus.addListener(DamnedSoilClient::registerFluidModels);
        NeoForge.EVENT_BUS.addListener(FleshClientFx::onClientTick);
        NeoForge.EVENT_BUS.addListener(FleshClientFx::onResourceLoadFinished);
        NeoForge.EVENT_BUS.addListener(DamnedSoilClient::onResourceLoadFinished);
    }

    /**
     * Binds each of the three machine menu types to the screen the client builds when that menu is
     * opened.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(DamnedSoilMod.MACHINE_MENU.get(),
                (menu, inventory, title) -> new MachineScreen(menu, inventory, title));
        event.register(DamnedSoilMod.AREA_CONFIG_MENU.get(),
                (menu, inventory, title) -> new AreaConfigScreen(menu, inventory, title));
        event.register(DamnedSoilMod.OUTPUT_CONFIG_MENU.get(),
                (menu, inventory, title) -> new OutputConfigScreen(menu, inventory, title));
    }

    private static void registerParticles(RegisterParticleProvidersEvent event) {
        // Registered with a sprite set, so the provider receives the sprites loaded for this
        // particle type.
        event.registerSpriteSet(DamnedSoilMod.FLESH_SLIME_DRIP.get(), FleshDripParticle.Provider::new);
    }

    private static void registerFluidModels(RegisterFluidModelsEvent event) {
        // Still and flowing xp fluid textures; no further model parts.
        var model = new FluidModel.Unbaked(
                new Material(Identifier.fromNamespaceAndPath("damnedsoil", "block/xp_still"), true),
                new Material(Identifier.fromNamespaceAndPath("damnedsoil", "block/xp_flow"), true),
                null,
                null);
        // A single model serves both the source fluid and the flowing fluid.
        event.register(model, DamnedSoilMod.XP_FLUID, DamnedSoilMod.XP_FLUID_FLOWING);
    }

    /** Clears the xp fluid and loot filter caches after every resource reload. */
    private static void onResourceLoadFinished(ClientResourceLoadFinishedEvent event) {
        // Cleared so the next lookups rebuild both caches against the reloaded resources.
        XpFluidHelper.resetCache();
        LootFilters.resetCaches();
    }
}
