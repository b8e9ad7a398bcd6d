package com.ralrefen.damnedsoil.machine;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Server-side menu provider for the area-adjustment sub-screen. Follows the
 * {@link MachineMenuProvider} pattern, minus any inventory slots — the screen
 * only edits the linked machine's working area.
 */
public record AreaConfigMenuProvider(MachineBlockEntity machine) implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return Component.translatable("gui.damnedsoil.area_config");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Builds the server menu straight from the machine. The client side instead uses the
        // FriendlyByteBuf constructor, which expects the machine's block position in the buffer.
        return new AreaConfigMenu(containerId, playerInventory, machine);
    }
}
