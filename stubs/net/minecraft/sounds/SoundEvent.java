// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
