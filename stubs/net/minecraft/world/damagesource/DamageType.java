// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType MOB_ATTACK = new DamageType("mob");
    public static final DamageType THROWN = new DamageType("thrown");
}
