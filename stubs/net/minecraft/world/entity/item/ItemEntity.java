// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private Entity owner;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    public void tickAge() {
        age++;
    }

    /** The thrower, or null. */
    public Entity getOwner() {
        return owner;
    }

    public void setThrower(Entity owner) {
        this.owner = owner;
    }
}
