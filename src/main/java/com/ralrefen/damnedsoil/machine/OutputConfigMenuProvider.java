/*
 * Creates the output configuration menu for a machine block entity, with a title taken from a
 * translation key. Only a MobKillerBlockEntity can back this menu; for any other machine,
 * createMenu throws IllegalStateException.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public record OutputConfigMenuProvider(MachineBlockEntity machine) implements MenuProvider {

    @Override
    public Component getDisplayName() {
        return Component.translatable("gui.damnedsoil.output_config");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        if (machine instanceof MobKillerBlockEntity killer) {
            return new OutputConfigMenu(id, inv, killer);
        }
        throw new IllegalStateException("Output config requires mob killer");
    }
}
