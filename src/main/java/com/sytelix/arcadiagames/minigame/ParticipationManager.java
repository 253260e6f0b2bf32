/*
 * Tracks which players take part in the current round and which players have opted out of minigame
 * messages. Participants live only in memory, while opt-outs are written to opted_out.json in the
 * server's data directory and read back by load, which must run before any save is written.
 * getParticipants caches its list per server tick, and each method that changes participants drops
 * that cache.
 */
package com.sytelix.arcadiagames.minigame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ParticipationManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds UUIDs, so an entry stays until leave, opt-out, disconnect or a clear removes it.
     */
    private final Set<UUID> participants = new HashSet<>();
    private final Set<UUID> optedOut = new HashSet<>();
    /**
     * The cache is valid only when it is non-null and cachedTick equals the server's current tick
     * count.
     */
    private List<ServerPlayer> cachedList = null;
    private int cachedTick = -1;
    /**
     * Null until load runs, and saveOptOuts writes nothing while it is null.
     */
    private Path dataDir;

    public void join(ServerPlayer player) {
        participants.add(player.getUUID());
        cachedList = null;
    }

    public void leave(ServerPlayer player) {
        participants.remove(player.getUUID());
        cachedList = null;
    }

    public void optOut(ServerPlayer player) {
        optedOut.add(player.getUUID());
        participants.remove(player.getUUID());
        cachedList = null;
        saveOptOuts();
    }

    /**
     * Does not rejoin the player; participants are untouched, so the cache needs no reset.
     */
    public void optIn(ServerPlayer player) {
        optedOut.remove(player.getUUID());
        saveOptOuts();
    }

    public boolean isParticipating(UUID playerId) {
        return participants.contains(playerId);
    }

    public boolean isOptedOut(UUID playerId) {
        return optedOut.contains(playerId);
    }

    /**
     * Returns online participants in server player-list order as an unmodifiable list, reusing it
     * within the same tick. Participants not found online are left out, so its size can be lower
     * than getParticipantCount.
     */
    public List<ServerPlayer> getParticipants(MinecraftServer server) {
        List<ServerPlayer> cached = this.cachedList;
        int tick = server.getTickCount();
        if (cached != null && this.cachedTick == tick) return cached;

        List<ServerPlayer> list = new ArrayList<>(participants.size());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (participants.contains(player.getUUID())) list.add(player);
        }
        List<ServerPlayer> immutable = Collections.unmodifiableList(list);
        this.cachedList = immutable;
        this.cachedTick = tick;
        return immutable;
    }

    public List<ServerPlayer> getAudience(MinecraftServer server) {
        // With no opt-outs, returns the server's own player list rather than a new list.
        if (optedOut.isEmpty()) return server.getPlayerList().getPlayers();

        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!optedOut.contains(player.getUUID())) list.add(player);
        }
        return list;
    }

    public void clearParticipants() {
        participants.clear();
        cachedList = null;
    }

    public void onPlayerDisconnect(UUID playerId) {
        participants.remove(playerId);
        cachedList = null;
    }

    public int getParticipantCount() {
        return participants.size();
    }

    /**
     * Writes the whole opted-out set as a JSON array of UUID strings and hands the file write to
     * JsonFiles.writeInBackground.
     */
    private void saveOptOuts() {
        if (dataDir == null) return;
        List<String> uuids = optedOut.stream().map(UUID::toString).toList();
        JsonFiles.writeInBackground(dataDir.resolve("opted_out.json"), GSON.toJson(uuids));
    }

    public void load(MinecraftServer server) {
        dataDir = ArcadiaGames.dataDir(server);
        // Cleared first so that a reload replaces the set; a missing file leaves it empty.
        optedOut.clear();
        Path path = dataDir.resolve("opted_out.json");
        if (!Files.exists(path)) return;
        try {
            Type listType = new TypeToken<List<String>>(){}.getType();
            List<String> uuids = GSON.fromJson(Files.readString(path), listType);
            if (uuids != null) {
                uuids.forEach(s -> optedOut.add(UUID.fromString(s)));
            }
        } catch (Exception e) {
            ArcadiaGames.LOGGER.error("Failed to load opted out players", e);
        }
    }
}
