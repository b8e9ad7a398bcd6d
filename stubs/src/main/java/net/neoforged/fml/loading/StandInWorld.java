// Stand-in host's single-player world: one ServerLevel, the ClientLevel that sees it, a player on
// each side, and the client wired to them as the game wires it.
package net.neoforged.fml.loading;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class StandInWorld {
    public final ServerLevel level;
    public final ClientLevel clientLevel;
    public final ServerPlayer player;
    public final LocalPlayer clientPlayer;

    public StandInWorld(long seed) {
        level = new ServerLevel(seed);
        clientLevel = new ClientLevel(level);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("player" + seed).getBytes()), "Player");
        player = new ServerPlayer(level, profile);
        level.addFreshEntity(player);
        clientPlayer = new LocalPlayer(clientLevel, profile);
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = clientPlayer;
        mc.gameMode = new MultiPlayerGameMode(player);
        mc.setScreen(null);
        LocalPlayer.serverClose = player::closeContainer;
        ServerPlayer.clientClose = () -> {
            clientPlayer.containerMenu = null;
            mc.setScreen(null);
        };
        ServerPlayer.clientMenus = (type, id, title, data) -> {
            AbstractContainerMenu menu = type.create(id, clientPlayer.getInventory(), data);
            clientPlayer.containerMenu = menu;
            MenuScreens.open(menu, clientPlayer.getInventory(), title);
            return menu;
        };
    }

    /** Puts both halves of the player at one spot. */
    public void movePlayer(double x, double y, double z) {
        player.setPos(x, y, z);
        clientPlayer.setPos(x, y, z);
    }

    /** One game tick: the server, then the client level and the client itself. */
    public void tick() {
        level.tick();
        clientLevel.tick();
        Minecraft.getInstance().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }
}
