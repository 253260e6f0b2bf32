// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingDamageEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return source;
    }

    /** After the damage is applied: the entity already has its new health. */
    public static class Post extends LivingDamageEvent {
        private final float healthDamage;

        public Post(LivingEntity entity, DamageSource source, float healthDamage) {
            super(entity, source);
            this.healthDamage = healthDamage;
        }

        public float getHealthDamage() {
            return healthDamage;
        }
    }
}
