package com.sytelix.arcadiagames.minigame;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.reward.RewardManager;
import com.sytelix.arcadiagames.score.ScoreManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Minigame {

    // To ensure that people can technically play a minigame
    private static final int MIN_DURATION_SECONDS = 30;
    // To avoid the minigame running for too long (1 hour max)
    private static final int MAX_DURATION_SECONDS = 3600;

    protected final String name;
    protected int durationSeconds;
    protected boolean running;
    protected int ticksElapsed;
    protected MinecraftServer server;
    protected final Map<UUID, Integer> playerScores = new HashMap<>();
    protected ServerBossEvent bossBar;
    /**
     * Shared by all minigame instances: one counter for every failure in start, tick, stop and
     * point awarding.
     */
    private static int failureCount = 0;
    /**
     * Kept apart from durationSeconds so each start falls back to the constructor value, not to
     * the last clamped duration.
     */
    private final int defaultDurationSeconds;
    private String configId = "";

    public static void recordFailure() {
        failureCount++;
    }

    public static int getFailureCount() {
        return failureCount;
    }

    public Minigame(String name, int durationSeconds) {
        this.name = name;
        this.defaultDurationSeconds = durationSeconds;
        this.durationSeconds = durationSeconds;
    }

    /**
     * Registers the duration configuration identifier.
     */
    void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigId() {
        return configId;
    }

    /**
     * Minimum number of participants required to start this minigame.
     * Override for games that require multiple players.
     *
     * @return the minimum player count (default 1)
     */
    public int getMinPlayers() {
        return 1;
    }

    /**
     * Gets the localized display name of this minigame. The key used is
     * {@code minigame.<name-lowercased-with-underscores>.name} (e.g. "minigame.tic_tac_toe.name").
     * Falls back to the internal name if no translation is found.
     */
    public String getDisplayName() {
        String key = "minigame." + name.toLowerCase().replace(' ', '_') + ".name";
        return ArcadiaGames.getLangManager().getOrDefault(key, name);
    }

    /**
     * Starts the minigame. Handles the common part of the startup (reset of the timer, announcement),
     * then calls {@link #onStart()} for the game-specific logic (scoring, etc.), then creates the boss bar.
     * If {@link #onStart()} cancels the game (via {@link #cancelGame()}), the boss bar and HUD are not set up.
     */
    public void start(MinecraftServer server) {
        // The server must be stored before the announcement, since announce() and
        // broadcastMessage() send nothing while server is null. Scores are cleared so a previous
        // round's results never count in this one.
        this.server = server;
        this.ticksElapsed = 0;
        this.playerScores.clear();
        // Set before onStart() so that cancelGame() inside onStart() can clear it and the check
        // below can see the cancellation.
        this.running = true;

        // Read the configured duration, clamped to safe bounds
        this.durationSeconds = Math.max(MIN_DURATION_SECONDS,
                Math.min(MAX_DURATION_SECONDS,
                        ArcadiaGames.getConfig()
                                .getIntOr("duration_" + configId, defaultDurationSeconds)));

        LangManager lang = ArcadiaGames.getLangManager();

        announce(ChatFormatting.GOLD + "=== " + ChatFormatting.YELLOW + getDisplayName() + ChatFormatting.GOLD + " ===" +
                ChatFormatting.GREEN + " " + lang.get("game.starts") + " " +
                lang.get("game.duration") + " " + formatTime(durationSeconds));

        // The game-specific logic goes through try/catch: one buggy minigame must not crash
        // the server
        try {
            onStart();
        } catch (Exception e) {
            recordFailure();
            ArcadiaGames.LOGGER.error("Failed to start minigame: " + name, e);
            running = false;
            return;
        }
        // If onStart() called cancelGame(), running is already false here. A later stop() then
        // returns at once, so neither onStop() nor awardPoints() runs for a cancelled game. The
        // same holds after an exception in onStart().
        if (!running) return; // Cancelled by the game itself

        if (ArcadiaGames.getConfig().getBool("game_show_bossbar")) {
            bossBar = new ServerBossEvent(UUID.randomUUID(), Component.literal(getDisplayName()),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        }
        updateHud();
    }

    /**
     * Tick of the running minigame: time management (boss bar, warnings, end) + game logic
     * via {@link #onTick()}.
     */
    public void tick() {
        if (!running) return;
        ticksElapsed++;

        try {
            // A failing onTick() is logged and the game keeps running; the timer still advances,
            // so the game ends at its timeout at the latest.
            onTick();
        } catch (Exception e) {
            recordFailure();
            ArcadiaGames.LOGGER.error("Error in minigame tick: " + name, e);
        }

        // The minigame may have ended itself in onTick()
        if (!running) return;

        if (ticksElapsed % 20 == 0) {
            // Computed only on whole seconds. For example, with 120 s and ticksElapsed 1200, 60 s
            // remain and the 60-second warning fires exactly once. A 30 s game never reaches the
            // 60-second warning.
            int remainingSeconds = durationSeconds - (ticksElapsed / 20);

            // Time warnings
            if (remainingSeconds == 60 || remainingSeconds == 30 || remainingSeconds == 10 || remainingSeconds == 5) {
                broadcastMessage(ChatFormatting.YELLOW + "[" + getDisplayName() + "] " +
                        ChatFormatting.RED + remainingSeconds + " " +
                        ArcadiaGames.getLangManager().get("game.seconds_remaining"));
            }

            // If no participant is left, the minigame cannot continue: we stop it
            if (ArcadiaGames.getParticipationManager().getParticipants(server).isEmpty()) {
                announce(ChatFormatting.GRAY + ArcadiaGames.getLangManager().get("game.everyone_left"));
                stop();
                return;
            }

            updateHud();
        }

        // Timeout
        if (ticksElapsed >= durationSeconds * 20) {
            stop();
        }
    }

    /**
     * Stops the minigame: removes the boss bar, runs the cleanup + point awarding logic,
     * and announces the end.
     */
    public void stop() {
        // Clearing the flag first makes stop() run once. Calls from onStop(), awardPoints(), or a
        // repeated timeout return here.
        if (!running) return;
        running = false;

        // The boss bar is removed before onStop(), so subclasses find it already gone.
        if (bossBar != null) {
            bossBar.removeAllPlayers();
            bossBar = null;
        }

        // Cleanup and point awarding go through try/catch so that an error in a minigame
        // does not prevent the rest of the shutdown
        try {
            onStop();
        } catch (Exception e) {
            recordFailure();
            ArcadiaGames.LOGGER.error("Error stopping minigame: " + name, e);
        }
        // Runs even when onStop() threw, so points are still awarded after a failed cleanup.
        try {
            awardPoints();
        } catch (Exception e) {
            recordFailure();
            ArcadiaGames.LOGGER.error("Error awarding the points of minigame: " + name, e);
        }

        announce(ChatFormatting.GOLD + "=== " + ChatFormatting.YELLOW + getDisplayName()
                + ChatFormatting.GOLD + " " + ArcadiaGames.getLangManager().get("game.ended") + " ===");
    }

    // Centralized HUD update: boss bar (players + progress + title) and action bar (scores)
    // Called at the end of start() and then every second from tick()
    private void updateHud() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        List<ServerPlayer> players = ArcadiaGames.getParticipationManager().getParticipants(server);
        // At start, ticksElapsed is 0, so remaining equals the full duration. For example, with
        // duration 90 and ticksElapsed 600, remaining is 60 and progress is 60 / 90 ≈ 0.67.
        int remaining = Math.max(0, durationSeconds - (ticksElapsed / 20));

        if (bossBar != null) {
            bossBar.setName(Component.literal(getDisplayName() + " - " + formatTime(remaining)));
            // The cast (float) ensures float division
            bossBar.setProgress(Math.max(0.0f, Math.min(1.0f, (float) remaining / durationSeconds)));

            // Synchronize the boss bar with the current participants (add the new, remove the rest)
            ParticipationManager pm = ArcadiaGames.getParticipationManager();
            // Iterate over a copy because removePlayer changes the boss bar's own player set,
            // which would break a direct loop over it. A shown player is dropped when they no
            // longer participate or when the server now holds a different ServerPlayer object for
            // the same UUID, meaning the shown instance is stale.
            for (ServerPlayer shown : new ArrayList<>(bossBar.getPlayers())) {
                if (!pm.isParticipating(shown.getUUID())
                        || server.getPlayerList().getPlayer(shown.getUUID()) != shown) {
                    bossBar.removePlayer(shown);
                }
            }
            for (ServerPlayer player : players) {
                // Every participant is re-added each second. This relies on the boss bar keeping
                // at most one entry per player, so existing viewers stay as they are and only
                // newcomers get the bar.
                bossBar.addPlayer(player);
            }
        }

        // Participants with no score entry are shown 0.
        if (config.getBool("game_show_actionbar") && showsScoreOnActionBar()) {
            String label = ArcadiaGames.getLangManager().get("game.your_score");
            for (ServerPlayer player : players) {
                player.sendOverlayMessage(Component.literal(
                        ChatFormatting.GOLD + label + " " +
                                ChatFormatting.WHITE + playerScores.getOrDefault(player.getUUID(), 0)));
            }
        }
    }

    /**
     * Whether this minigame shows each player's score on their action bar HUD.
     * Games can override this to `false` to hide it.
     */
    protected boolean showsScoreOnActionBar() {
        return true;
    }

    /**
     * Awards the points at the end of a minigame:
     * <ul>
     *   <li>increments the number of games played of all the participants (separate counter);</li>
     *   <li>awards global points for the podium (1st/2nd/3rd), persisted via the ScoreManager;</li>
     *   <li>distributes the rewards and the displayed medals accordingly.</li>
     * </ul>
     * Uses the raw local scores ({@code playerScores}), which reset at each start.
     */
    protected void awardPoints() {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaConfig config = ArcadiaGames.getConfig();
        ScoreManager scoreManager = ArcadiaGames.getScoreManager();

        int pts1 = config.getInt("score_1st_place");
        int pts2 = config.getInt("score_2nd_place");
        int pts3 = config.getInt("score_3rd_place");

        // +1 games played for each participant
        for (ServerPlayer player : ArcadiaGames.getParticipationManager().getParticipants(server)) {
            // Counted for everyone still participating at the end, including players who scored 0.
            // Players who left are not counted, even if they scored.
            scoreManager.addGamePlayed(player.getUUID(), player.getGameProfile().name());
        }

        // Sort by local score (descending): the bigger local score wins
        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>();
        for (Map.Entry<UUID, Integer> entry : playerScores.entrySet()) {
            // Only strictly positive scores can reach the podium; null values are skipped.
            if (entry.getValue() != null && entry.getValue() > 0) sorted.add(entry);
        }
        // The sort is stable, but the input follows HashMap order, so the ranking among equal
        // scores is not defined.
        sorted.sort(Map.Entry.<UUID, Integer>comparingByValue().reversed());

        int[] rewards = {pts1, pts2, pts3};
        String[] medals = {ChatFormatting.GOLD + "⭐ " + lang.get("game.1st"),
                ChatFormatting.GRAY + "⭐ " + lang.get("game.2nd"),
                ChatFormatting.RED + "⭐ " + lang.get("game.3rd")};

        RewardManager rewardMgr = ArcadiaGames.getRewardManager();

        // At most three places, fewer when fewer players scored above 0. Index i selects both the
        // points and the medal, and giveReward receives the 1-based place.
        for (int i = 0; i < Math.min(3, sorted.size()); i++) {
            UUID playerId = sorted.get(i).getKey();
            int points = rewards[i];
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            String playerName = playerName(playerId);

            // Persists the global score; the name is passed only if the player is online
            scoreManager.addScore(playerId, player != null ? playerName : null, points);

            announce(medals[i] + " - " + ChatFormatting.WHITE + playerName
                    + ChatFormatting.GRAY + " (+" + points + " " + lang.get("game.pts")
                    + ", " + lang.get("game.score") + " " + sorted.get(i).getValue() + ")");

            // Reward: only if rewards are enabled and the player is online
            if (rewardMgr != null && rewardMgr.isEnabled() && player != null) {
                rewardMgr.giveReward(player, i + 1);
            }
        }

        // An empty map means nobody was registered and nobody scored. A non-empty map with no
        // podium means every score stayed at 0.
        if (playerScores.isEmpty()) {
            announce(ChatFormatting.RED + lang.get("game.no_participants"));
        } else if (sorted.isEmpty()) {
            announce(ChatFormatting.GRAY + lang.get("game.no_winner"));
        }

        // Persists the updated scores
        scoreManager.save(ArcadiaGames.dataDir(server));
    }

    /**
     * Resolves a player name from its UUID (online player, otherwise fallback).
     */
    protected String playerName(UUID playerId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        return player != null
                ? player.getGameProfile().name()
                : ArcadiaGames.getLangManager().get("game.player_left");
    }

    /**
     * Displays the top scores with a translatable title.
     */
    protected void showStandings(String titleKey, String unitKey) {
        showStandings(Component.literal(ChatFormatting.YELLOW + ArcadiaGames.getLangManager().get(titleKey)), unitKey);
    }

    /**
     * Displays the top scores (at most 5) under the given title: players
     * with a score > 0, sorted by decreasing score.
     *
     * @param unitKey lang key of the score unit
     */
    protected void showStandings(Component title, String unitKey) {
        // Returning early avoids printing a title with no lines under it.
        if (playerScores.values().stream().noneMatch(score -> score != null && score > 0)) return;

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(title);

        String unit = lang.get(unitKey);
        String colon = lang.get("game.colon");
        playerScores.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue() > 0)
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(5)
                .forEach(entry -> broadcastMessage(
                        ChatFormatting.WHITE + playerName(entry.getKey()) + colon +
                                ChatFormatting.AQUA + entry.getValue() + " " + unit));
    }

    /**
     * Leaderboard title: "[leaderboard] [subject] ---".
     */
    protected Component leaderboardTitle(Component subject) {
        return Component.literal(ChatFormatting.YELLOW
                + ArcadiaGames.getLangManager().get("game.leaderboard") + " ").append(subject)
                .append(Component.literal(ChatFormatting.YELLOW + " ---"));
    }

    /**
     * The current participating players.
     */
    protected List<ServerPlayer> participants() {
        return ArcadiaGames.getParticipationManager().getParticipants(server);
    }

    /**
     * Registers all the participants in the local score map (initial score 0).
     */
    protected void registerParticipants() {
        for (ServerPlayer player : participants()) {
            playerScores.put(player.getUUID(), 0);
        }
    }

    /**
     * Whether a player can score: alive and neither creative nor spectator.
     */
    protected static boolean canScore(ServerPlayer player) {
        return player.isAlive()
                && !player.isCreative()
                && !player.isSpectator();
    }

    /**
     * Formatted points amount: " (+2 pts)".
     */
    protected static String pointsGain(int points) {
        LangManager lang = ArcadiaGames.getLangManager();
        // The singular key is used only for exactly 1; 0, negative values and larger numbers use
        // the plural. For example, pointsGain(2) gives " (+2 " + the game.pts text + ")".
        return " (+" + points + " " + lang.get(points == 1 ? "game.pt" : "game.pts") + ")";
    }

    /**
     * Teleports the players to the configured spawn points (round-robin).
     * Positions are saved for restitution after the minigame. If
     * {@code loner} is not null, it goes to a point far from the others.
     */
    protected void sendToSpawnPoints(List<ServerPlayer> players, ServerPlayer loner) {
        // With no spawn points, nobody is teleported and no position is saved.
        SpawnPointManager spawnPoints = ArcadiaGames.getSpawnPointManager();
        List<SpawnPointManager.SpawnPoint> points = spawnPoints.getSpawnPoints();
        if (points.isEmpty()) return;
        PlayerStateManager positions = ArcadiaGames.getPlayerStateManager();
        SpawnPointManager.SpawnPoint first = null;
        int next = 0;
        for (ServerPlayer player : players) {
            // Saved before the loner check, so the loner's position is saved too, but only if the
            // loner is in the list.
            positions.savePosition(player);
            if (player == loner) continue;
            // Round-robin over the points. For example, 5 players on 3 points go to points 0, 1,
            // 2, 0, 1. The loner takes no slot.
            SpawnPointManager.SpawnPoint point = points.get(next++ % points.size());
            spawnPoints.teleportPlayer(player, point, server);
            if (first == null) first = point;
        }
        // The loner is placed relative to the first point actually used. If the loner was the only
        // player, first is still null and point 0 is used.
        if (loner != null) {
            spawnPoints.teleportPlayer(loner,
                    first != null ? spawnPoints.getSpawnPointAway(first, 100.0) : points.get(0),
                    server);
        }
    }

    /**
     * Restores the players' positions after a minigame, depending on the config
     * ({@code restore_position_after_tp_games}).
     */
    protected void restorePositions() {
        PlayerStateManager positions = ArcadiaGames.getPlayerStateManager();
        if (ArcadiaGames.getConfig().getBool("restore_position_after_tp_games")) {
            positions.restoreAll(server);
        } else {
            // Saved positions are discarded, so a later restoreAll() cannot teleport players back
            // from an earlier game.
            positions.clear();
        }
    }

    /**
     * Cancels a game whose content is missing.
     * Announces it instead of failing silently, and does not award any point.
     */
    protected void cancelForNoContent() {
        LangManager lang = ArcadiaGames.getLangManager();
        announce(ChatFormatting.RED + lang.get("game.no_content") + " "
                + lang.get("game.cancelled"));
        cancelGame();
    }

    /**
     * Cancels the game (called from {@link #onStart()}): the rest of the startup is not executed,
     * the boss bar is not created and {@link #stop()} awards nothing.
     */
    protected void cancelGame() {
        // Only the flag changes; no cleanup or announcement happens here.
        this.running = false;
    }

    /**
     * The minigame's audience for broadcasts: the participants if
     * {@code game_messages_participants_only} is set, otherwise the general audience.
     */
    private List<ServerPlayer> gameAudience() {
        ParticipationManager pm = ArcadiaGames.getParticipationManager();
        return ArcadiaGames.getConfig().getBool("game_messages_participants_only")
                ? pm.getParticipants(server)
                : pm.getAudience(server);
    }

    /**
     * Sends a message (prefixed) to the minigame's audience.
     */
    protected void broadcastMessage(String message) {
        // Before the first start() the server is unknown, so nothing is sent.
        if (server == null) return;
        Component line = Component.literal(ArcadiaGames.prefix() + message);
        for (ServerPlayer player : gameAudience()) {
            player.sendSystemMessage(line);
        }
    }

    /**
     * Sends a rich-text message (prefixed) to the minigame's audience.
     */
    protected void broadcastMessage(Component message) {
        if (server == null) return;
        Component line = Component.literal(ArcadiaGames.prefix()).append(message);
        for (ServerPlayer player : gameAudience()) {
            player.sendSystemMessage(line);
        }
    }

    /**
     * Announcement to the whole audience: like {@link #broadcastMessage}, but
     * regardless of {@code game_messages_participants_only}.
     */
    protected void announce(String message) {
        if (server == null) return;
        Component line = Component.literal(ArcadiaGames.prefix() + message);
        for (ServerPlayer player : ArcadiaGames.getParticipationManager().getAudience(server)) {
            player.sendSystemMessage(line);
        }
    }

    /**
     * Sends a message (prefixed) to one player.
     */
    protected void sendMessage(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(ArcadiaGames.prefix() + message));
    }

    /**
     * Sends a rich-text message (prefixed) to one player.
     */
    protected void sendMessage(ServerPlayer player, Component message) {
        player.sendSystemMessage(Component.literal(ArcadiaGames.prefix()).append(message));
    }

    /**
     * Displays a title/subtitle to one player (vanilla packets).
     */
    protected void showTitle(ServerPlayer player, Component title, Component subtitle,
                             int fadeInTicks, int stayTicks, int fadeOutTicks) {
        // The animation and subtitle are sent before the title, because the client shows a stored
        // subtitle only when the title packet arrives.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeInTicks, stayTicks, fadeOutTicks));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    /**
     * Adds (or subtracts, with a negative delta) points to a player's
     * local game score, which cannot go below 0.
     *
     * @return the player's score after the update
     */
    protected int addPoints(UUID playerId, int points) {
        // The floor is applied after adding. For example, a score of 3 with -5 becomes 0. Unknown
        // players get an entry.
        int total = Math.max(0, playerScores.getOrDefault(playerId, 0) + points);
        playerScores.put(playerId, total);
        return total;
    }

    /**
     * Announces a count with a pluralized translatable unit.
     */
    protected void broadcastCount(int count, String key) {
        broadcastMessage(ChatFormatting.YELLOW + "" + count + " "
                + ArcadiaGames.getLangManager().plural(count, key));
    }

    /**
     * Clickable "source" link: returns the link component, or an empty component
     * if the URL is missing, does not start with "https://" or is malformed, or
     * if links are disabled ({@code quiz_show_source_link}).
     */
    protected Component sourceLink(String url) {
        if (url == null || !url.startsWith("https://")
                || !ArcadiaGames.getConfig().getBool("quiz_show_source_link")) {
            return Component.empty();
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return Component.empty();
        }
        LangManager lang = ArcadiaGames.getLangManager();
        return Component.literal(" " + ChatFormatting.DARK_GRAY + lang.get("game.source"))
                .withStyle(Style.EMPTY
                        .withClickEvent(new ClickEvent.OpenUrl(uri))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(url))));
    }

    /**
     * Formats a number of seconds in a localized way (minutes and/or seconds).
     */
    protected static String formatTime(int totalSeconds) {
        // For example, 45 uses game.time_seconds, 120 uses game.time_minutes with 2, and 90 uses
        // game.time_minutes_seconds with 1 and 30.
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        LangManager lang = ArcadiaGames.getLangManager();
        if (minutes == 0) {
            return lang.format("game.time_seconds", seconds);
        } else if (seconds == 0) {
            return lang.format("game.time_minutes", minutes);
        } else {
            return lang.format("game.time_minutes_seconds", minutes, seconds);
        }
    }

    /**
     * Game-specific logic of the start (scoring, initial distribution, etc.), called by
     * {@link #start(MinecraftServer)} after the timer reset and announcement, before the boss bar.
     * May cancel the game via {@link #cancelGame()}.
     */
    protected abstract void onStart();

    /**
     * Game-specific logic of a tick, called by {@link #tick()} before time management.
     * May itself end the game by calling {@link #stop()}.
     */
    protected abstract void onTick();

    /**
     * Minigame-specific cleanup logic, called by {@link #stop()} before the point awarding.
     * The boss bar is handled by the common part and does not require any cleanup here.
     */
    protected abstract void onStop();

    public boolean isRunning() {
        return running;
    }

    public String getName() {
        return name;
    }

    /**
     * Hook of the chat messages sent by a player during the game.
     * Does nothing by default.
     */
    public void onPlayerChat(ServerPlayer player, String message) {
    }

    /**
     * Whether this message must not be broadcast to the other players.
     * False by default.
     */
    public boolean hidesChat(ServerPlayer player, String message) {
        return false;
    }

    /**
     * Hook on the breaking of a block by a player. Does nothing by default.
     */
    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
    }

    /**
     * Hook on the placing of a block by a player. Does nothing by default.
     */
    public void onBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
    }

    /**
     * Hook on any block placed by a player. Does nothing by default.
     */
    public void onAnyBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
    }

    /**
     * Hook on the crafting of an item by a player. Does nothing by default.
     */
    public void onItemCrafted(ServerPlayer player, ItemStack crafted) {
    }

    /**
     * Hook on the items retrieved by a player's fishing rod. Does nothing by default.
     */
    public void onItemFished(ServerPlayer player, List<ItemStack> drops) {
    }

    /**
     * Hook on a kill by a player. Does nothing by default.
     */
    public void onEntityKilled(ServerPlayer killer, LivingEntity killed) {
    }

    /**
     * Hook on an attack from a player on an entity.
     *
     * @return false by default
     */
    public boolean onPlayerAttack(ServerPlayer attacker, Entity target) {
        return false;
    }

    /**
     * Hook on a participant's death during a minigame.
     *
     * @return false by default
     */
    public boolean onParticipantDeath(ServerPlayer victim, DamageSource source) {
        return false;
    }

    /**
     * Hook on damage inflicted by a player on another player. Does nothing by default.
     */
    public void onPlayerHurtPlayer(ServerPlayer attacker, ServerPlayer victim, float damage, float healthAfter) {
    }

    /**
     * Hook on the hit of a player's projectile on another player. Does nothing by default.
     */
    public void onProjectileHitPlayer(ServerPlayer shooter, ServerPlayer victim, Projectile projectile) {
    }
}
