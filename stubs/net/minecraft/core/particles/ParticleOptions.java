// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
