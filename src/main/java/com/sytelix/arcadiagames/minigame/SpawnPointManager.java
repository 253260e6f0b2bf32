/*
 * Keeps a list of named spawn points in memory and writes it to spawnpoints.json in the current
 * folder after each add or remove. Names are unique, because adding a name replaces any point with
 * that name. load replaces the list from the file. If the file cannot be parsed, the old list
 * stays in place and save refuses to write, so the file is not overwritten. getSpawnPointAway
 * picks a random point that is far enough away on the horizontal plane, and teleportPlayer
 * resolves a point's dimension string before moving the player.
 */
package com.sytelix.arcadiagames.minigame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Manages spawn points for minigame arenas. Persists to spawnpoints.json in its folder.
 */
public class SpawnPointManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Not final, because useFolder points the manager at another folder.
     */
    private Path folder;
    private final List<SpawnPoint> spawnPoints = new ArrayList<>();

    // A corrupt file must not be rewritten with an empty list: that would erase the points it holds
    private boolean loadFailed;

    /**
     * The dimension is kept as its identifier string so Gson can write and read it as plain text.
     */
    public record SpawnPoint(String name, double x, double y, double z, String dimension) {}

    /**
     * Nothing is read here, so load or useFolder must run before the list holds the stored points.
     */
    public SpawnPointManager(Path configDir) {
        this.folder = configDir;
    }

    /** Switches to another folder and reloads the spawn points from it. */
    public void useFolder(Path folder) {
        this.folder = folder;
        // Clearing first means that a failed read in the new folder leaves an empty list, not the
        // previous folder's points.
        this.spawnPoints.clear();
        this.loadFailed = false;
        load();
    }

    public void addSpawnPoint(String name, ServerPlayer player) {
        // Only the position and dimension are taken from the player; the look angles are not
        // stored.
        spawnPoints.removeIf(sp -> sp.name.equals(name));
        String dim = player.level().dimension().identifier().toString();
        spawnPoints.add(new SpawnPoint(
            name,
            player.getX(), player.getY(), player.getZ(),
            dim
        ));
        save();
    }

    public boolean removeSpawnPoint(String name) {
        // Every point with this name is removed, and the file is written only when something
        // actually changed.
        boolean removed = spawnPoints.removeIf(sp -> sp.name.equals(name));
        if (removed) save();
        return removed;
    }

    public List<SpawnPoint> getSpawnPoints() {
        // A read-only view of the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(spawnPoints);
    }

    public SpawnPoint getRandomSpawnPoint() {
        // Returns null when there are no points, so callers must check for it.
        if (spawnPoints.isEmpty()) return null;
        return spawnPoints.get(new Random().nextInt(spawnPoints.size()));
    }

    /**
     * Get a random spawn point that is at least minDistance away from the given point.
     * If no such points exist, returns the farthest point instead.
     */
    public SpawnPoint getSpawnPointAway(SpawnPoint other, double minDistance) {
        // other must not be null, because its dimension and coordinates are read below.
        if (spawnPoints.isEmpty()) return null;

        List<SpawnPoint> candidates = new ArrayList<>();
        for (SpawnPoint sp : spawnPoints) {
            if (!sp.dimension.equals(other.dimension)) {
                // Different dimension = always valid (perfect separation)
                candidates.add(sp);
            } else {
                double dx = sp.x - other.x;
                double dz = sp.z - other.z;
                // Only X and Z count, so height is ignored. For example, dx 3 and dz 4 give 5,
                // which fails a minDistance of 10.
                double dist2d = Math.sqrt(dx * dx + dz * dz);
                if (dist2d >= minDistance) {
                    candidates.add(sp);
                }
            }
        }

        // Same dimension: fall back to the spawn point farthest away
        if (candidates.isEmpty()) {
            // Squared distances give the same order as real distances, so no square root is
            // needed. With points 5 and 8 away, 25 and 64 are compared and the point 8 away is
            // returned.
            return spawnPoints.stream()
                .max(Comparator.comparingDouble(sp -> {
                    if (!sp.dimension.equals(other.dimension)) return Double.MAX_VALUE;
                    double dx = sp.x - other.x;
                    double dz = sp.z - other.z;
                    return dx * dx + dz * dz;
                }))
                .orElse(spawnPoints.get(0));
        }

        // Each candidate is equally likely. If minDistance is 0 or less, this can return other
        // itself when it is in the list.
        return candidates.get(new Random().nextInt(candidates.size()));
    }

    public void teleportPlayer(ServerPlayer player, SpawnPoint point, MinecraftServer server) {
        ResourceKey<Level> dimKey = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.parse(point.dimension)
        );
        ServerLevel level = server.getLevel(dimKey);
        if (level == null) {
            ArcadiaGames.LOGGER.warn("Cannot teleport to dimension: {}", point.dimension);
            return;
        }
        // Spawn points store no angles, so the player keeps their current facing.
        player.teleportTo(level, point.x, point.y, point.z, Set.of(), player.getYRot(), player.getXRot(), true);
    }

    public void save() {
        // The points stay in memory only, and the unreadable file keeps its contents.
        if (loadFailed) {
            ArcadiaGames.LOGGER.warn("spawnpoints.json could not be read: it is left as it is, and new spawn points last until the restart");
            return;
        }
        try {
            // The whole list is written each time, not just the change.
            JsonFiles.writeAtomic(folder.resolve("spawnpoints.json"), GSON.toJson(spawnPoints));
        } catch (IOException e) {
            ArcadiaGames.LOGGER.error("Failed to save spawn points", e);
        }
    }

    public void load() {
        Path file = folder.resolve("spawnpoints.json");
        // A missing file is not an error: the list becomes empty and saving is allowed.
        if (!Files.exists(file)) {
            // No file yet: start empty
            spawnPoints.clear();
            loadFailed = false;
            return;
        }
        try {
            String json = Files.readString(file);
            Type listType = new TypeToken<List<SpawnPoint>>(){}.getType();
            // Gson returns null for an empty file, which is treated as having no points.
            List<SpawnPoint> loaded = GSON.fromJson(json, listType);
            // The list is cleared only after the parse succeeds, so a failed parse leaves the
            // previous points in place.
            spawnPoints.clear();
            if (loaded != null) spawnPoints.addAll(loaded);
            loadFailed = false;
            ArcadiaGames.LOGGER.info("Loaded {} spawn points", spawnPoints.size());
        } catch (Exception e) {
            loadFailed = true;
            ArcadiaGames.LOGGER.error("Failed to load spawn points", e);
        }
    }
}
