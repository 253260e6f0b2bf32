// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

    public int id() {
        return ordinal();
    }

    public static PermissionLevel byId(int id) {
        return values()[Math.max(0, Math.min(id, 4))];
    }
}
