// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The sounds the mod plays, and the mob sounds its bundled content names. */
public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = holder("block.note_block.pling");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = holder("block.note_block.hat");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("entity.generic.explode");

    static {
        // Only these ten mob sounds are registered here, and none gets a field; the real class
        // declares each of them as a field, among many more sounds.
        for (String mob : new String[] {
                "entity.cow.ambient",
                "entity.pig.ambient",
                "entity.sheep.ambient",
                "entity.chicken.ambient",
                "entity.zombie.ambient",
                "entity.skeleton.ambient",
                "entity.creeper.primed",
                "entity.enderman.ambient",
                "entity.villager.ambient",
                "entity.cat.ambient"}) {
            register(mob);
        }
    }

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return BuiltInRegistries.SOUND_EVENT.register(path, new SoundEvent(Identifier.withDefaultNamespace(path)));
    }

    private static Holder<SoundEvent> holder(String path) {
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register(path));
    }
}
