/*
 * Keeps each player's total points and games played in memory, keyed by UUID, and persists them as
 * a JSON list in arcadia_scores.json under the directory passed to save and load. The updating
 * methods go through score(), which creates an entry on first use and refreshes its name.
 * getTopScores sorts the current entries into a leaderboard. save copies the entries into plain
 * records and gives the JSON text to JsonFiles to write in the background. load clears memory and
 * rebuilds it from the file, copying a file that fails to load aside.
 */
package com.sytelix.arcadiagames.score;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaCore;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Persistent score storage, kept in arcadia_scores.json.
 */
public class ScoreManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String SCORE_FILE = "arcadia_scores.json";

    /**
     * A ConcurrentHashMap lets entries be added, removed or iterated from several threads, e.g.
     * while save walks the values.
     */
    private final Map<UUID, PlayerScore> scores = new ConcurrentHashMap<>();

    public void addScore(UUID playerId, String playerName, int points) {
        score(playerId, playerName).addPoints(points);
    }

    public void addGamePlayed(UUID playerId, String playerName) {
        PlayerScore score = score(playerId, playerName);
        // Read-then-set increment, e.g. 4 games becomes 5.
        score.setGamesPlayed(score.getGamesPlayed() + 1);
    }

    public void setScore(UUID playerId, String playerName, int points) {
        score(playerId, playerName).setTotalPoints(points);
    }

    // The name is refreshed every time, so a renamed player no longer shows up under their old
    // name on the leaderboard.
    private PlayerScore score(UUID playerId, String playerName) {
        // The name passed here is used only when the entry is created; setPlayerName ignores null,
        // so a null name keeps the stored one.
        PlayerScore score = scores.computeIfAbsent(playerId, id -> new PlayerScore(id, playerName));
        score.setPlayerName(playerName);
        return score;
    }

    public int getScore(UUID playerId) {
        PlayerScore ps = scores.get(playerId);
        // Players with no entry count as 0.
        return ps != null ? ps.getTotalPoints() : 0;
    }

    public void resetScore(UUID playerId) {
        scores.remove(playerId);
    }

    public void resetAllScores() {
        scores.clear();
    }

    /** Leaderboard, best first. Ties fall back to the name, case insensitive. */
    public List<PlayerScore> getTopScores(int limit) {
        // E.g. totals 10 "beta", 10 "Alpha" and 7 "gamma" sort as Alpha, beta, gamma; the limit
        // applies after sorting and toList returns an unmodifiable list.
        return scores.values().stream()
                .sorted(Comparator.comparingInt(PlayerScore::getTotalPoints).reversed()
                        .thenComparing(PlayerScore::getPlayerName, String.CASE_INSENSITIVE_ORDER))
                .limit(limit)
                .toList();
    }

    public Collection<PlayerScore> getAllScores() {
        // A read-only view over the live map, so it reflects later additions and removals.
        return Collections.unmodifiableCollection(scores.values());
    }

    public void save(Path dataDir) {
        // Entries are copied into plain records so the JSON holds only uuid, name, points and
        // gamesPlayed.
        List<PlayerScoreData> data = new ArrayList<>(scores.size());
        for (PlayerScore ps : scores.values()) {
            data.add(new PlayerScoreData(ps.getPlayerId().toString(), ps.getPlayerName(), ps.getTotalPoints(), ps.getGamesPlayed()));
        }
        // The JSON text is built here on the calling thread, so the written content is fixed at
        // this moment even if scores change before the write.
        JsonFiles.writeInBackground(dataDir.resolve(SCORE_FILE), GSON.toJson(data));
    }

    public void load(Path dataDir) {
        Path path = dataDir.resolve(SCORE_FILE);
        // Cleared before the existence check, so a missing file leaves no scores in memory.
        scores.clear();
        if (!Files.exists(path)) return;
        try {
            Type listType = new TypeToken<List<PlayerScoreData>>() {}.getType();
            List<PlayerScoreData> data = GSON.fromJson(Files.readString(path), listType);
            if (data != null) {
                for (PlayerScoreData d : data) {
                    // A malformed uuid throws here and jumps to the catch; entries put before it
                    // stay loaded.
                    UUID id = UUID.fromString(d.uuid);
                    PlayerScore ps = new PlayerScore(id, d.name);
                    ps.setTotalPoints(d.points);
                    ps.setGamesPlayed(d.gamesPlayed);
                    scores.put(id, ps);
                }
            }
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Failed to load scores", e);
            // Set the file aside instead of overwriting it on the next save
            try {
                // REPLACE_EXISTING keeps only the most recent unreadable file under the .corrupt
                // name.
                Files.copy(path, path.resolveSibling(SCORE_FILE + ".corrupt"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copy) {
                ArcadiaCore.LOGGER.error("Could not keep a copy of the unreadable scores", copy);
            }
        }
    }

    public static class PlayerScore {
        private final UUID playerId;
        private String playerName;
        private int totalPoints;
        private int gamesPlayed;

        public PlayerScore(UUID playerId, String playerName) {
            this.playerId = playerId;
            // A null name falls back to the UUID text, so the leaderboard's name comparison never
            // receives null.
            this.playerName = playerName != null ? playerName : playerId.toString();
        }

        public void addPoints(int points) {
            // Negative values lower the total; no lower or upper bound is applied.
            this.totalPoints += points;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        public String getPlayerName() {
            return playerName;
        }

        public int getTotalPoints() {
            return totalPoints;
        }

        public int getGamesPlayed() {
            return gamesPlayed;
        }

        public void setPlayerName(String name) {
            // Null is ignored, so a stored name is never erased.
            if (name != null) this.playerName = name;
        }

        public void setTotalPoints(int points) {
            this.totalPoints = points;
        }

        public void setGamesPlayed(int games) {
            this.gamesPlayed = games;
        }
    }

    /**
     * The stored form of one PlayerScore; its field names are the JSON keys in
     * arcadia_scores.json.
     */
    private static class PlayerScoreData {
        String uuid;
        String name;
        int points;
        int gamesPlayed;

        PlayerScoreData(String uuid, String name, int points, int gamesPlayed) {
            this.uuid = uuid;
            this.name = name;
            this.points = points;
            this.gamesPlayed = gamesPlayed;
        }
    }
}
