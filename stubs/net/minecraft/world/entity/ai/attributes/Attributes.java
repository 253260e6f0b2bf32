// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    private static final ResourceKey<Registry<Attribute>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("attribute"));

    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 1.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.1);

    private Attributes() {
    }

    /**
     * Holders are bound to no registry here, unlike the real class, which registers each
     * attribute.
     */
    private static Holder<Attribute> register(String path, double defaultValue) {
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(path)),
                new Attribute("attribute.name." + path, defaultValue));
    }
}
