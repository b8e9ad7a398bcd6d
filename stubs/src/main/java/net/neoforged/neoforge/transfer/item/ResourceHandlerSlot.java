// Stand-in for NeoForge's ResourceHandlerSlot: a menu slot showing one slot of an item handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

public class ResourceHandlerSlot extends Slot {
    public interface Setter {
        void set(int index, ItemResource resource, int amount);
    }

    private final ResourceHandler<ItemResource> handler;
    private final Setter setter;
    private final int index;
    /** The stack handed out by getItem; changes made to it reach the handler on setChanged. */
    private ItemStack cached = ItemStack.EMPTY;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, Setter setter, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.setter = setter;
        this.index = index;
    }

    @Override
    public ItemStack getItem() {
        ItemStack current = ItemUtil.getStack(handler, index);
        if (!ItemStack.matches(cached, current)) cached = current;
        return cached;
    }

    @Override
    public void set(ItemStack stack) {
        setter.set(index, ItemResource.of(stack), stack.getCount());
        cached = stack;
    }

    @Override
    public void setChanged() {
        if (!ItemStack.matches(cached, ItemUtil.getStack(handler, index))) {
            setter.set(index, ItemResource.of(cached), cached.getCount());
        }
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(index, ItemResource.of(stack));
    }

    @Override
    public int getMaxStackSize() {
        return Item.ABSOLUTE_MAX_STACK_SIZE;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return (int) Math.min(stack.getMaxStackSize(), handler.getCapacityAsLong(index, ItemResource.of(stack)));
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        ItemStack taken = current.split(amount);
        set(current);
        return taken;
    }
}
