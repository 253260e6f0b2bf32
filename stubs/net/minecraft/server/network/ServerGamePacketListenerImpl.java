// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import standin.Mixins;

/** A player's connection: packets sent to the client are printed. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        String name = player.getGameProfile().name();
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            server.print("[" + name + " title] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            server.print("[" + name + " subtitle] " + subtitle.text().getString());
        } else if (packet instanceof ClientboundSoundPacket sound) {
            server.print("[" + name + " sound] " + sound.sound().value().location());
        }
    }

    /**
     * A chat line from the client: the mixins' HEAD injections, then the body, queued on the server thread as a
     * real server's chat handling is: broadcast unless ServerChatEvent is cancelled.
     */
    public void handleChat(ServerboundChatPacket packet) {
        Mixins.applyHead(this, "handleChat", packet);
        server.execute(() -> {
            ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, packet.message()));
            if (!event.isCanceled()) {
                server.print("<" + player.getGameProfile().name() + "> " + packet.message());
            }
        });
    }
}
