// Stand-in for NeoForge's ItemUtil: item stack views over item resource handlers.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

public final class ItemUtil {
    private ItemUtil() {
    }

    public static ItemStack getStack(ResourceHandler<ItemResource> handler, int index) {
        ItemResource resource = handler.getResource(index);
        return resource.toStack((int) handler.getAmountAsLong(index));
    }

    /** Inserts into slots holding the same item first, then into the others; returns what is left. */
    public static ItemStack insertItemReturnRemaining(ResourceHandler<ItemResource> handler, ItemStack stack,
                                                      boolean simulate, @Nullable TransactionContext transaction) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemResource resource = ItemResource.of(stack);
        int amount = stack.getCount();
        int inserted = 0;
        try (Transaction tx = Transaction.open(transaction)) {
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < handler.size() && inserted < amount; i++) {
                    boolean same = handler.getResource(i).equals(resource);
                    if (same == (pass == 0)) inserted += handler.insert(i, resource, amount - inserted, tx);
                }
            }
            if (!simulate) tx.commit();
        }
        return inserted >= amount ? ItemStack.EMPTY : stack.copyWithCount(amount - inserted);
    }
}
