// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    public final ServerGamePacketListenerImpl connection;
    private String language = "en_us";
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    /** The client's language, e.g. en_us. */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        server.print("[" + getGameProfile().name() + "] " + message.getString());
    }

    /** The action bar. */
    public void sendOverlayMessage(Component message) {
        server.print("[" + getGameProfile().name() + " actionbar] " + message.getString());
    }

    /**
     * resetCamera is ignored and the result is always true; the game resets the camera to the
     * player when asked and returns false when the teleport fails.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relative, float yRot,
            float xRot, boolean resetCamera) {
        if (level != target) {
            level.removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        setRot(yRot, xRot);
        return true;
    }
}
