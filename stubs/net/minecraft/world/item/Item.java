// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.item;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    public String getDescriptionId() {
        return "item.minecraft." + id;
    }

    @Override
    public String toString() {
        return id;
    }
}
