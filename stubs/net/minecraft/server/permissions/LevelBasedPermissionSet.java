// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.permissions;

public enum LevelBasedPermissionSet implements PermissionSet {
    ALL, MODERATOR, GAMEMASTER, ADMIN, OWNER;

    public static LevelBasedPermissionSet forLevel(int level) {
        return values()[Math.max(0, Math.min(level, 4))];
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel has && ordinal() >= has.level().id();
    }
}
