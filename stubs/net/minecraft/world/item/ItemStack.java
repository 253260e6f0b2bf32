// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final int MAX_STACK = 64;
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private boolean enchanted;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public void grow(int by) {
        count += by;
    }

    public void shrink(int by) {
        count -= by;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    /**
     * A plain flag set only by setEnchanted, unlike the game's ItemStack, where isEnchanted reads
     * the stack's enchantments component.
     */
    public boolean isEnchanted() {
        return enchanted;
    }

    /** The console's `ITEM[enchanted]`. */
    public void setEnchanted(boolean enchanted) {
        this.enchanted = enchanted;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.enchanted = enchanted;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.enchanted == b.enchanted && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (enchanted ? "[enchanted]" : "") + (components.isEmpty() ? "" : "[tagged]");
    }
}
