// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob: the stand-in has no AI, so the flags are only kept. */
public class Mob extends LivingEntity {
    private boolean persistenceRequired;
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
    }

    /** Without persistence a mob far from players would despawn; the stand-in has no such distance. */
    public void checkDespawn() {
    }
}
