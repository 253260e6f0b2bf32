/*
 * Remembers where each player stood (coordinates, look angles and dimension) in a map keyed by
 * UUID, so they can be sent back there later. savePosition must come before restorePosition;
 * saving twice keeps only the latest spot, and each restore uses up its entry. restoreAll sends
 * every online player with a saved entry back, then empties the map.
 */
package com.sytelix.arcadiagames.minigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Saves and restores player positions during minigames.
 */
public class PlayerStateManager {

    private final Map<UUID, SavedPosition> savedPositions = new HashMap<>();

    private record SavedPosition(double x, double y, double z, float yRot, float xRot, String dimension) {}

    public void savePosition(ServerPlayer player) {
        String dimension = player.level().dimension().identifier().toString();
        savedPositions.put(player.getUUID(), new SavedPosition(
            player.getX(), player.getY(), player.getZ(),
            player.getYRot(), player.getXRot(),
            dimension
        ));
    }

    public void restorePosition(ServerPlayer player, MinecraftServer server) {
        // The entry is removed before the dimension is looked up, so it is dropped even when that
        // dimension cannot be found below.
        SavedPosition pos = savedPositions.remove(player.getUUID());
        if (pos == null) return;

        ResourceKey<Level> dimKey = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.parse(pos.dimension)
        );
        ServerLevel level = server.getLevel(dimKey);
        if (level == null) return;

        // An empty flag set makes the coordinates absolute rather than relative to the player's
        // current position.
        player.teleportTo(level, pos.x, pos.y, pos.z, Set.of(), pos.yRot, pos.xRot, true);
    }

    public void restoreAll(MinecraftServer server) {
        // The keys are copied first because restorePosition removes entries from the map during
        // this loop.
        List<UUID> ids = new ArrayList<>(savedPositions.keySet());
        for (UUID id : ids) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                restorePosition(player, server);
            }
        }
        // Entries for players who are not online are discarded here rather than kept.
        savedPositions.clear();
    }

    public boolean hasSavedPosition(UUID playerId) {
        return savedPositions.containsKey(playerId);
    }

    public void clear() {
        savedPositions.clear();
    }
}
