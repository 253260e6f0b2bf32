// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
