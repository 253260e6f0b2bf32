// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
