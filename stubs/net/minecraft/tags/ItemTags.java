// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

/** Filled by Items. */
public final class ItemTags {
    public static final TagKey<Item> FISHES = TagKey.create("fishes");

    private ItemTags() {
    }
}
