// Stand-in for Minecraft's ChestBlockEntity: 27 item slots, offered to others as its item capability.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

public class ChestBlockEntity extends BlockEntity {
    /**
     * Slots are never saved or loaded here, unlike Minecraft's chest.
     */
    private final ItemStacksResourceHandler items = new ItemStacksResourceHandler(27) {
        @Override
        protected void onContentsChanged(int index, ItemStack previousContents) {
            setChanged();
        }
    };

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public ItemStacksResourceHandler items() {
        return items;
    }
}
