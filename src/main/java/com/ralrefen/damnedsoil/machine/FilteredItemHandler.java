/*
 * Wraps another item handler so that slot count, contents, amounts and capacities read straight
 * through, while insertion is refused outright and extraction reaches the wrapped handler only for
 * resources the filter accepts.
 */
package com.ralrefen.damnedsoil.machine;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A machine face's view of its loot: the same slots and contents, extraction only of stacks the
 * filter accepts, and no insertion, since these faces are outputs.
 */
public final class FilteredItemHandler implements ResourceHandler<ItemResource> {
    private final ResourceHandler<ItemResource> delegate;
    /**
     * Asked about a one-item stack built from the requested resource, so whether an extraction
     * passes depends on the resource and not on the amount asked for.
     */
    private final Predicate<ItemStack> filter;

    public FilteredItemHandler(ResourceHandler<ItemResource> delegate, Predicate<ItemStack> filter) {
        this.delegate = delegate;
        this.filter = filter;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public ItemResource getResource(int index) {
        return delegate.getResource(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return delegate.getAmountAsLong(index);
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return delegate.getCapacityAsLong(index, resource);
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // Every slot reports every resource invalid, which agrees with insert always returning 0.
        return false;
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        return 0;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        // An empty resource returns 0 before the filter runs, so the filter only ever sees
        // non-empty stacks.
        if (resource.isEmpty() || !filter.test(resource.toStack(1))) {
            return 0;
        }
        return delegate.extract(index, resource, amount, transaction);
    }
}
