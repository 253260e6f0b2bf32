/*
 * Scores horizontal distance covered while the light is green, measured in samples every
 * SAMPLE_TICKS ticks. onTick samples, counts ticks spent on red, and calls switchLight when the
 * timer runs out. switchLight resets the per-light state and picks a random duration for the new
 * light. sample keeps one Tracker per player with the last position, dimension and total distance,
 * and the score is that distance truncated. Moving on red after the grace period cuts the distance
 * through GameRules.redLightAfterPenalty, at most once per light per player.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/**
 * Red Light, Green Light: distance walked while the light is green is the score. Moving while
 * the light is red, after a short grace period, costs a configurable share of that distance.
 */
public class RedLightGame extends Minigame {

    private static final int SAMPLE_TICKS = 5;
    /**
     * Compared against redTicks, so movement in the first 15 ticks of red is never punished.
     */
    private static final int GRACE_TICKS = 15;
    /**
     * Measured per sample, meaning over 5 ticks.
     */
    private static final double STILL_DISTANCE = 0.3;
    /** Anti-teleport guard: per-sample displacements above this are ignored as warps. */
    private static final double TELEPORT_DISTANCE = 12.0;
    private static final Random RANDOM = new Random();

    /**
     * Holds the last sampled position and dimension, plus the total green distance that the score
     * is derived from.
     */
    private static final class Tracker {
        double x;
        double z;
        String dimension;
        double distance;
    }

    private final Map<UUID, Tracker> trackers = new HashMap<>();
    private final Set<UUID> caughtThisLight = new HashSet<>();

    private boolean green;
    private int timer;
    private int redTicks;

    private int greenMin;
    private int greenMax;
    private int redMin;
    private int redMax;
    private int penaltyPercent;

    public RedLightGame() {
        super("Red Light", 240);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();
        greenMin = 20 * config.getInt("red_light_green_min_seconds", 1, 60);
        // Raised to at least greenMin so nextInt(greenMax - greenMin + 1) in switchLight gets a
        // positive bound. redMax below works the same way.
        greenMax = Math.max(greenMin, 20 * config.getInt("red_light_green_max_seconds", 1, 120));
        redMin = 20 * config.getInt("red_light_red_min_seconds", 1, 60);
        redMax = Math.max(redMin, 20 * config.getInt("red_light_red_max_seconds", 1, 120));
        penaltyPercent = config.getInt("red_light_penalty_percent", 0, 100);

        trackers.clear();
        caughtThisLight.clear();
        registerParticipants();

        broadcastMessage(ChatFormatting.GOLD + lang.get("redlight.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.format("redlight.hint", penaltyPercent));
        // The game always opens on green.
        switchLight(true);
    }

    @Override
    protected void onTick() {
        // Sampling follows ticksElapsed and runs independently of the light timer.
        if (ticksElapsed % SAMPLE_TICKS == 0) {
            sample();
        }
        // redTicks is reset to 0 by every switchLight, so it counts ticks since the current red
        // began.
        if (!green) {
            redTicks++;
        }
        if (--timer <= 0) {
            switchLight(!green);
        }
    }

    private void switchLight(boolean toGreen) {
        LangManager lang = ArcadiaGames.getLangManager();
        green = toGreen;
        redTicks = 0;
        // Clearing this lets each new light penalise each player again.
        caughtThisLight.clear();
        timer = toGreen
                ? greenMin + RANDOM.nextInt(greenMax - greenMin + 1)
                : redMin + RANDOM.nextInt(redMax - redMin + 1);

        Component title = Component.literal((toGreen ? ChatFormatting.GREEN : ChatFormatting.RED).toString()
                + ChatFormatting.BOLD + lang.get(toGreen ? "redlight.green" : "redlight.red"));
        Component subtitle = Component.literal(ChatFormatting.GRAY
                + lang.get(toGreen ? "redlight.go" : "redlight.freeze"));
        for (ServerPlayer player : participants()) {
            showTitle(player, title, subtitle, 0, 25, 5);
            GameSounds.signal(player);
        }
        // The boss bar is optional; when present, its colour follows the light.
        if (bossBar != null) {
            bossBar.setColor(toGreen ? BossEvent.BossBarColor.GREEN : BossEvent.BossBarColor.RED);
        }
    }

    private void sample() {
        LangManager lang = ArcadiaGames.getLangManager();
        for (ServerPlayer player : participants()) {
            // Players failing canScore are skipped and keep their old position. The next sample
            // then measures the whole jump, and a jump over 12 blocks is dropped below.
            if (!canScore(player)) continue;
            UUID id = player.getUUID();
            String dimension = player.level().dimension().identifier().toString();
            Tracker tracker = trackers.get(id);
            // The first sample only records a baseline and adds no distance.
            if (tracker == null) {
                tracker = new Tracker();
                tracker.x = player.getX();
                tracker.z = player.getZ();
                tracker.dimension = dimension;
                trackers.put(id, tracker);
                continue;
            }

            double dx = player.getX() - tracker.x;
            double dz = player.getZ() - tracker.z;
            double moved = Math.sqrt(dx * dx + dz * dz);
            // The position is updated before the dimension and teleport checks, so a skipped
            // sample still re-baselines.
            tracker.x = player.getX();
            tracker.z = player.getZ();

            // Dimension hops and teleports are neither progress nor cheating: re-baseline only.
            if (!dimension.equals(tracker.dimension)) {
                tracker.dimension = dimension;
                continue;
            }
            // Steps over 12 blocks in one 5-tick sample add nothing and never trigger a penalty.
            if (moved > TELEPORT_DISTANCE) {
                continue;
            }

            if (green) {
                tracker.distance += moved;
                // The cast truncates, so 12.9 blocks scores 12.
                playerScores.put(id, (int) tracker.distance);
            } else if (redTicks > GRACE_TICKS && moved > STILL_DISTANCE
                    && player.hurtTime == 0 && caughtThisLight.add(id)) {
                tracker.distance = GameRules.redLightAfterPenalty(tracker.distance, penaltyPercent);
                playerScores.put(id, (int) tracker.distance);
                GameSounds.failure(player);
                sendMessage(player, ChatFormatting.RED
                        + lang.format("redlight.caught", (int) tracker.distance));
            }
        }
    }

    @Override
    protected void onStop() {
        // The maps are cleared so the next game starts with fresh baselines and distances.
        trackers.clear();
        caughtThisLight.clear();
        showStandings("redlight.leaderboard", "race.blocks");
    }
}
