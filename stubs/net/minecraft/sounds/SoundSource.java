// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, PLAYERS, HOSTILE, NEUTRAL
}
