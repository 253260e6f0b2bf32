// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final PermissionSet permissions;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, PermissionSet permissions, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
        this.silent = silent;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** The player who runs the command, or null for the console. */
    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack withPermission(LevelBasedPermissionSet permissions) {
        return new CommandSourceStack(server, entity, permissions, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, entity, permissions, true);
    }

    /**
     * broadcastToOps is ignored, whereas Minecraft also relays the message to other operators when
     * it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        // The message is sent as given, whereas Minecraft colours failure messages red.
        send(message);
    }

    private void send(Component message) {
        if (silent) return;
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else {
            server.print("[console] " + message.getString());
        }
    }
}
