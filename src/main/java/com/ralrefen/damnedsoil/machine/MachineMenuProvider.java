/*
 * Supplies the menu a machine opens with, titled by the machine block's own name. Only a
 * mob-killer block entity can produce a menu, because the menu is built around that type.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public record MachineMenuProvider(MachineBlockEntity machine) implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return machine.getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Any other machine type throws here instead of opening a menu.
        if (machine instanceof MobKillerBlockEntity killer) return new MachineMenu(id, inv, killer);
        throw new IllegalStateException("Machine menu requires mob killer");
    }
}
