// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    private static final ResourceKey<Registry<MobEffect>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect"));

    public static final Holder<MobEffect> BLINDNESS = register("blindness");
    public static final Holder<MobEffect> GLOWING = register("glowing");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost");
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> RESISTANCE = register("resistance");
    public static final Holder<MobEffect> SLOWNESS = register("slowness");
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> STRENGTH = register("strength");

    private MobEffects() {
    }

    /**
     * Each holder is built on its own and entered in no registry, unlike the real class, which
     * registers every effect in the built-in effect registry.
     */
    private static Holder<MobEffect> register(String path) {
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(path)),
                new MobEffect("effect.minecraft." + path));
    }
}
