// Stand-in for Minecraft's ServerPlayer: a player on the server side; opens menus and mirrors them to the client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    /** The client half of the one-JVM game: builds the client menu and its screen when a menu opens. */
    @FunctionalInterface
    public interface ClientMenus {
        @Nullable AbstractContainerMenu open(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data);
    }

    /** Set by the client side at start; null when no client runs. */
    public static @Nullable ClientMenus clientMenus;
    /** Set with clientMenus: closes the client's menu and screen when the server closes its menu. */
    public static @Nullable Runnable clientClose;

    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Each tick the open menu sends its changes, or closes on both sides once it is no longer valid. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu == null) return;
        if (containerMenu.stillValid(this)) {
            containerMenu.broadcastChanges();
        } else {
            closeContainer();
            if (clientClose != null) clientClose.run();
        }
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * Builds the server menu from the provider and, with a client running, the client menu from
     * the menu type's buffer constructor reading what extraData wrote.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(data);
        containerMenu = menu;
        ClientMenus client = clientMenus;
        AbstractContainerMenu remote = client == null ? null
                : client.open(menu.getType(), menu.containerId, provider.getDisplayName(), data);
        if (remote != null) {
            menu.setSynchronizer(new ContainerSynchronizer() {
                @Override
                public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
                    remote.setItem(slot, stack.copy());
                }

                @Override
                public void sendDataChange(AbstractContainerMenu from, int id, int value) {
                    remote.setData(id, value);
                }
            });
        }
        menu.broadcastChanges();
        return OptionalInt.of(menu.containerId);
    }
}
