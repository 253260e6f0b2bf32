// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/** The 36 main slots; slot `selected` is the main hand. */
public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** Fills matching stacks, then empty slots; false when some of the stack is left over in it. */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (stack.isEmpty()) return true;
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), ItemStack.MAX_STACK - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), ItemStack.MAX_STACK);
                items[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
