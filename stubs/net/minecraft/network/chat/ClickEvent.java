// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.network.chat;

import java.net.URI;

public interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {
    }

    record RunCommand(String command) implements ClickEvent {
    }
}
