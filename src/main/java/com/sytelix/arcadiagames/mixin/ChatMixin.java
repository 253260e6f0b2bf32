/*
 * Hooks the start of the server's chat packet handler so that each non-empty chat message is also
 * passed to the minigame manager. The text and sender are read at once, then the manager call is
 * queued with server.execute to run on the server thread. The injection does not cancel, so normal
 * chat handling carries on, and any exception is logged at debug level and swallowed.
 */
package com.sytelix.arcadiagames.mixin;

import com.sytelix.arcadiagames.ArcadiaGames;

import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public class ChatMixin {
    
    @Shadow
    public ServerPlayer player;
    
    @Inject(method = "handleChat", at = @At("HEAD"))
    private void arcadia_onChatMessage(ServerboundChatPacket packet, CallbackInfo ci) {
        try {
            String message = packet.message();
            if (message == null || message.isEmpty() || player == null) {
                return;
            }
            
            MinecraftServer server = player.level().getServer();
            if (server == null) {
                return;
            }
            
            // The lambda captures this local, so it uses the sender of this packet rather than
            // reading the field again when the task runs.
            final ServerPlayer chatter = player;
            
            // Hand the chat over to the server thread
            server.execute(() -> {
                try {
                    ArcadiaGames.getMinigameManager().onPlayerChat(chatter, message);
                } catch (Exception e) {
                    ArcadiaGames.LOGGER.debug("Error processing chat for minigame", e);
                }
            });
        } catch (Exception e) {
            ArcadiaGames.LOGGER.debug("Error processing chat for minigame", e);
        }
    }
}
