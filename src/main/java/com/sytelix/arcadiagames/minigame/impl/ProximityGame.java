/*
 * Picks one participant as the target and scores every other participant by how close they stay to
 * that target over time. onTick does its work only every 20 ticks: it stops the game if the target
 * has left, keeps the target glowing, samples distances on the configured interval and broadcasts
 * standings every minute. Samples build up in totalDistance and measureCount, and measure turns
 * their average into the score in playerScores, which showProximity ranks. onStop shows the final
 * standings if the target is still online, removes the glow and restores positions.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameEffects;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.ParticipationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

public class ProximityGame extends Minigame {

    private static final Random RANDOM = new Random();
    /**
     * Distance charged for a sample taken in a different dimension from the target; one such
     * sample among two already brings the average past 1000, so the score drops to 0.
     */
    private static final int OTHER_DIMENSION_DISTANCE = 10_000;
    private static final int GLOW_TICKS   = 30 * 20;
    /** Re-apply glowing this often - well before GLOW_TICKS runs out, so it never lapses mid-game. */
    private static final int GLOW_REFRESH = 100;

    // Per-session accumulators used to compute the average distance.
    private final Map<UUID, Double>  totalDistance = new HashMap<>();
    private final Map<UUID, Integer> measureCount  = new HashMap<>();

    private final GameEffects effects = new GameEffects();

    private UUID   targetPlayerId;
    private String targetPlayerName;
    /**
     * Always a multiple of 20, so samples fall on ticks that pass onTick's once-per-second gate.
     */
    private int    measureInterval; // ticks between distance samples

    public ProximityGame() {
        super("Stay Close", 5 * 60);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    protected void onStart() {
        totalDistance.clear();
        measureCount.clear();
        measureInterval = 20 * ArcadiaGames.getConfig()
                .getInt("proximity_measure_interval_seconds", 1, 60);

        List<ServerPlayer> players = participants();
        ServerPlayer target = players.get(RANDOM.nextInt(players.size()));
        targetPlayerId   = target.getUUID();
        targetPlayerName = target.getGameProfile().name();

        // Send everyone to the spawn points; every player except the target starts with a score of 0.
        sendToSpawnPoints(players, target);
        for (ServerPlayer player : players) {
            // This loop and measure both skip the target, so neither gives it a score entry.
            if (!player.getUUID().equals(targetPlayerId)) {
                playerScores.put(player.getUUID(), 0);
            }
        }

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW
                + lang.format("proximity.stay_close",
                        ChatFormatting.GOLD.toString() + ChatFormatting.BOLD + targetPlayerName + ChatFormatting.RESET
                        + ChatFormatting.YELLOW));
        broadcastMessage(ChatFormatting.GRAY + lang.get("proximity.target_hint"));
        sendMessage(target, ChatFormatting.GOLD + lang.get("proximity.you_are_target"));

        effects.keep(target, MobEffects.GLOWING, GLOW_TICKS);
    }

    @Override
    protected void onTick() {
        // GLOW_REFRESH, measureInterval and the 1200-tick leaderboard period are all multiples of
        // 20, so this gate hides none of their ticks.
        if (ticksElapsed % 20 != 0) return;

        ParticipationManager participation = ArcadiaGames.getParticipationManager();
        ServerPlayer target = participation.isParticipating(targetPlayerId)
                ? server.getPlayerList().getPlayer(targetPlayerId) : null;

        if (target == null) {
            broadcastMessage(ChatFormatting.RED + ArcadiaGames.getLangManager().get("proximity.target_disconnected"));
            stop();
            return;
        }

        if (ticksElapsed % GLOW_REFRESH == 0) {
            effects.keep(target, MobEffects.GLOWING, GLOW_TICKS);
        }
        if (ticksElapsed % measureInterval == 0) measure(target);
        if (ticksElapsed % 1200 == 0) showProximity(target);
    }

    private void measure(ServerPlayer target) {
        for (ServerPlayer player : participants()) {
            UUID id = player.getUUID();
            if (id.equals(targetPlayerId) || !canScore(player)) continue;

            double dist = player.level().dimension() == target.level().dimension()
                    ? player.distanceTo(target)
                    : OTHER_DIMENSION_DISTANCE;
            double total = totalDistance.merge(id, dist, Double::sum);
            int count = measureCount.merge(id, 1, Integer::sum);
            // Score is 1000 minus the running average distance, truncated and floored at 0:
            // samples of 10 and 30 blocks average 20 and give 980, while an average above 1000
            // gives 0.
            playerScores.put(id, Math.max(0, (int) (1000.0 - total / count)));
        }
    }

    private void showProximity(ServerPlayer target) {
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.format("proximity.leaderboard", targetPlayerName));
        BlockPos targetPos = target.blockPosition();
        broadcastMessage(ChatFormatting.GRAY + lang.get("proximity.target_position")
                + " X=" + targetPos.getX() + " Y=" + targetPos.getY() + " Z=" + targetPos.getZ());

        String colon = lang.get("game.colon");
        String avgBlocks = lang.get("proximity.avg_blocks");
        // A higher score means a smaller average distance, so the closest players are listed
        // first.
        playerScores.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(5)
                .forEach(e -> {
                    int cnt = measureCount.getOrDefault(e.getKey(), 0);
                    // Players set to 0 in onStart but never sampled print nothing, and the limit
                    // is applied before this skip, so fewer than five lines can appear.
                    if (cnt == 0) return;
                    double avg = totalDistance.getOrDefault(e.getKey(), 0.0) / cnt;
                    broadcastMessage(ChatFormatting.WHITE + playerName(e.getKey()) + colon
                            + ChatFormatting.AQUA + String.format(lang.locale(), "%.1f", avg)
                            + " " + avgBlocks);
                });
    }

    @Override
    protected void onStop() {
        // Looked up in the player list without the participation check, so the final standings
        // still show while the target is online.
        ServerPlayer target = server.getPlayerList().getPlayer(targetPlayerId);
        if (target != null) showProximity(target);
        effects.clear(server);
        restorePositions();
    }
}
