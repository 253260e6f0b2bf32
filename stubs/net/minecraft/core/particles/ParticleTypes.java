// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType();
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType();

    private ParticleTypes() {
    }
}
