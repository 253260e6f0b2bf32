package com.sytelix.arcadiagames;

import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.MinigameManager;
import com.sytelix.arcadiagames.minigame.ParticipationManager;
import com.sytelix.arcadiagames.minigame.PlayerStateManager;
import com.sytelix.arcadiagames.minigame.SpawnPointManager;
import com.sytelix.arcadiagames.minigame.impl.GameContent;
import com.sytelix.arcadiagames.reward.RewardManager;
import com.sytelix.arcadiagames.score.ScoreManager;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Static entry point of the mod: managers are reachable via the static accessors.
 *
 * <ul>
 *   <li>{@link #init(Path, String)} - creates the core managers and loads config/lang/data</li>
 *   <li>{@link #dataDir(MinecraftServer)} - server-data directory of the active world</li>
 *   <li>{@link #forgetServer()} - forgets the managers tied to the previous server</li>
 *   <li>{@link #reloadAll()} - reloads every file from disk</li>
 * </ul>
 */
public final class ArcadiaGames {

    /** Re-export of the mod id. */
    public static final String MODID = ArcadiaCore.MODID;
    public static final Logger LOGGER = ArcadiaCore.LOGGER;

    /**
     * Stays "unknown" until init has run.
     */
    private static String version = "unknown";

    private static MinigameManager minigameManager;
    private static ScoreManager scoreManager;
    private static LangManager langManager;
    private static ArcadiaConfig config;
    private static ParticipationManager participationManager;
    private static SpawnPointManager spawnPointManager;
    private static PlayerStateManager playerStateManager;
    private static RewardManager rewardManager;
    /** Cached chat prefix, cleared on reload. */
    private static String chatPrefix;
    /** Directory the game content is read from. */
    private static Path contentRoot;

    private ArcadiaGames() {}

    /**
     * Loads config, lang, spawn points, rewards and game content from
     * {@code <gameConfigDir>/arcadia/arcadiagames}.
     */
    public static void init(Path gameConfigDir, String modVersion) {
        version = modVersion;
        LOGGER.info("Arcadia Games v{} - Initializing", version);

        // Example: a game config dir "config" gives config/arcadia/arcadiagames.
        Path configDir = gameConfigDir.resolve("arcadia").resolve("arcadiagames");
        config = new ArcadiaConfig(configDir);
        config.load();
        // LangManager is given the config, so the config must be loaded before it is built.
        langManager = new LangManager(configDir, config);
        langManager.reload();
        spawnPointManager = new SpawnPointManager(configDir);
        spawnPointManager.load();
        rewardManager = new RewardManager(configDir);
        rewardManager.load();

        /* Game content is read from the same directory as the config. */
        contentRoot = configDir;
        GameContent.reload(contentRoot);
    }

    /** Current mod version. */
    public static String getVersion() {
        return version;
    }

    /**
     * Created on first use and dropped by forgetServer, so the next server gets a fresh instance;
     * the participation and player state managers work the same way.
     */
    public static MinigameManager getMinigameManager() {
        if (minigameManager == null) {
            minigameManager = new MinigameManager();
        }
        return minigameManager;
    }

    public static ScoreManager getScoreManager() {
        if (scoreManager == null) {
            scoreManager = new ScoreManager();
        }
        return scoreManager;
    }

    /**
     * Null until init has run; the same holds for the config, spawn point and reward managers.
     */
    public static LangManager getLangManager() {
        return langManager;
    }

    public static ArcadiaConfig getConfig() {
        return config;
    }

    public static ParticipationManager getParticipationManager() {
        if (participationManager == null) {
            participationManager = new ParticipationManager();
        }
        return participationManager;
    }

    public static SpawnPointManager getSpawnPointManager() {
        return spawnPointManager;
    }

    public static RewardManager getRewardManager() {
        return rewardManager;
    }

    public static PlayerStateManager getPlayerStateManager() {
        if (playerStateManager == null) {
            playerStateManager = new PlayerStateManager();
        }
        return playerStateManager;
    }

    /** Server data directory. */
    public static Path dataDir(MinecraftServer server) {
        // Example: a world folder named "world" gives world/arcadia_games.
        return server.getWorldPath(LevelResource.ROOT).resolve(MODID);
    }

    /**
     * Cached chat prefix. Invalidated on {@link #reloadAll()}.
     */
    public static String prefix() {
        String cached = chatPrefix;
        if (cached == null) {
            // An unknown or misspelled colour name gives null and falls back to dark purple. With
            // the defaults the result is "§5[Arcadia] §r".
            ChatFormatting color = ChatFormatting.getByName(config.getString("chat_prefix_color"));
            cached = (color != null ? color : ChatFormatting.DARK_PURPLE) + config.getString("chat_prefix")
                    + " " + ChatFormatting.RESET;
            chatPrefix = cached;
        }
        return cached;
    }

    /** Forgets the managers tied to the previous server. */
    public static void forgetServer() {
        // The score manager is not cleared here and outlives the server switch.
        minigameManager = null;
        participationManager = null;
        playerStateManager = null;
    }

    /** Reloads config, lang and data from disk. */
    public static void reloadAll() {
        config.load();
        // Cleared after config.load so that the next prefix() call reads the new prefix and
        // colour.
        chatPrefix = null;
        langManager.reload();
        spawnPointManager.load();
        rewardManager.load();
        GameContent.reload(contentRoot);
        // Only an existing manager is notified; a reload never creates one.
        if (minigameManager != null) {
            minigameManager.onConfigReloaded();
        }
    }
}
