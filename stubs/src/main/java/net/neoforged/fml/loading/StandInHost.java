// Stand-in for FML's loader: starts the damnedsoil mod the way NeoForge does, for the host's examples and tests.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.List;

import com.ralrefen.damnedsoil.DamnedSoilClient;
import com.ralrefen.damnedsoil.DamnedSoilEvents;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigFile;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientResourceLoadFinishedEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    /** The registries in the order NeoForge fills them. */
    public static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.PARTICLE_TYPE, NeoForgeRegistries.Keys.FLUID_TYPES, Registries.FLUID,
            Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
            Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB);

    private static StandInHost instance;

    private final Path gameDir;
    private final IEventBus modBus;
    private final ModContainer container;
    private boolean client;

    private StandInHost(Path gameDir) {
        this.gameDir = gameDir;
        this.modBus = BusBuilder.builder().build();
        this.container = new ModContainer(DamnedSoilMod.MODID);
    }

    /** Boots once per JVM, with config/ under the working directory. */
    public static StandInHost boot(boolean client) {
        return boot(client, Path.of("").toAbsolutePath());
    }

    /**
     * Boots once per JVM (as the game does): later calls return the same host, adding the client
     * side if it is asked for now and was not started before.
     */
    public static synchronized StandInHost boot(boolean client, Path gameDir) {
        if (instance == null) {
            Bootstrap.bootStrap();
            StandInHost host = new StandInHost(gameDir);
            ModList.get().add(host.container);
            new DamnedSoilMod(host.modBus, host.container);
            if (client) {
                host.constructClient();
            }
            NeoForge.EVENT_BUS.register(DamnedSoilEvents.class);
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
                host.modBus.post(new RegisterEvent(key, BuiltInRegistries.registry((ResourceKey) key)));
            }
            // Capabilities (G3's event) come after the registries, as in NeoForge, which adds the vanilla ones.
            RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
            capabilities.registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST, (chest, side) -> chest.items());
            host.modBus.post(capabilities);
            if (client) {
                host.postClientRegistrations();
            }
            host.loadConfigs();
            instance = host;
        } else if (client && !instance.client) {
            instance.constructClient();
            instance.postClientRegistrations();
        }
        return instance;
    }

    private void constructClient() {
        client = true;
        new DamnedSoilClient(modBus, container);
    }

    // Client registrations (G4's events): screens, particle providers, fluid models, then the first
    // resource load finishing on the game bus.
    private void postClientRegistrations() {
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
        modBus.post(new RegisterFluidModelsEvent());
        NeoForge.EVENT_BUS.post(new ClientResourceLoadFinishedEvent());
    }

    /** Reads (or first writes) every config of the mod; posts ModConfigEvent.Loading, later Reloading. */
    public void loadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            ConfigFile.load(config, configDir(), modBus);
        }
    }

    public Path configDir() {
        return gameDir.resolve("config");
    }

    /** The file of the mod's COMMON config. */
    public Path commonConfigFile() {
        return container.getConfigs().stream().filter(c -> c.getType() == ModConfig.Type.COMMON).findFirst()
                .map(c -> configDir().resolve(c.getFileName())).orElseThrow();
    }

    public boolean isClient() {
        return client;
    }

    public ModContainer container() {
        return container;
    }

    public static void main(String[] args) {
        boolean client = args.length == 0 || !args[0].equals("server");
        StandInHost host = boot(client);
        System.out.println("Booted " + DamnedSoilMod.MODID + (client ? " (client and server)" : " (server)"));
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            Registry<?> registry = BuiltInRegistries.registry((ResourceKey) key);
            List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(DamnedSoilMod.MODID))
                    .map(Object::toString).toList();
            System.out.println(key.identifier() + ": " + ids);
        }
        System.out.println("Config file: " + host.commonConfigFile());
    }
}
