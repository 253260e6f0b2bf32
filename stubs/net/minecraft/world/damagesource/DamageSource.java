// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity entity;

    public DamageSource(DamageType type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    /** The entity responsible, or null. */
    public Entity getEntity() {
        return entity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type);
    }
}
