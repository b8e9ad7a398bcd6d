// Stand-in for NeoForge's ItemStacksResourceHandler: a list of item stacks with journaled slots.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
    /** Stacks are replaced, never changed in place, so a snapshot is the stack itself. */
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<SlotJournal> journals = new ArrayList<>();

    public ItemStacksResourceHandler(int size) {
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.EMPTY);
            journals.add(new SlotJournal(i));
        }
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(stacks.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks.get(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? Item.ABSOLUTE_MAX_STACK_SIZE
                : Math.min(resource.getMaxStackSize(), Item.ABSOLUTE_MAX_STACK_SIZE);
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return true;
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || resource.isEmpty() || !isValid(index, resource)) return 0;
        ItemStack current = stacks.get(index);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int n = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (n <= 0) return 0;
        journals.get(index).updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getCount() + n));
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = stacks.get(index);
        if (amount <= 0 || resource.isEmpty() || current.isEmpty() || !resource.matches(current)) return 0;
        int n = Math.min(amount, current.getCount());
        journals.get(index).updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getCount() - n));
        return n;
    }

    /** Sets a slot directly, outside any transaction. */
    public void set(int index, ItemResource resource, int amount) {
        ItemStack previous = stacks.get(index);
        stacks.set(index, resource.toStack(amount));
        onContentsChanged(index, previous);
    }

    protected void onContentsChanged(int index, ItemStack previousContents) {
    }

    public void serialize(ValueOutput output) {
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).isEmpty()) output.store(Integer.toString(i), ItemStack.CODEC, stacks.get(i));
        }
    }

    public void deserialize(ValueInput input) {
        for (int i = 0; i < stacks.size(); i++) {
            stacks.set(i, input.read(Integer.toString(i), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int index;

        SlotJournal(int index) {
            this.index = index;
        }

        @Override
        protected ItemStack createSnapshot() {
            return stacks.get(index);
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            stacks.set(index, snapshot);
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            if (!ItemStack.matches(originalState, stacks.get(index))) onContentsChanged(index, originalState);
        }
    }
}
