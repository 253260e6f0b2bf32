// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create("bypasses_invulnerability");

    private DamageTypeTags() {
    }
}
