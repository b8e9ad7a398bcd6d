// Stand-in for Minecraft's LocalPlayer: the client's own player on the client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class LocalPlayer extends Player {
    /** Set by the host: closes the server player's menu, as the game's close packet does. */
    public static @Nullable Runnable serverClose;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (serverClose != null) serverClose.run();
    }
}
