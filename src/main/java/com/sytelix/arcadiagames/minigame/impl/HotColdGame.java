/*
 * Runs Hot and Cold as alternating phases driven by one countdown: a pause, then an open point,
 * then a pause again. onTick counts the timer down and switches phase when it runs out. While a
 * point is open, update() runs twice a second, measures each participant's horizontal distance to
 * the point and either records them as having reached it or shows their warmth. The found set and
 * the lastDistance map belong to the current point and are cleared whenever a new point opens.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Hot and cold: a hidden point is placed around a random participant, and
 * the players are guided by a warmth reading and a trend arrow in the action
 * bar. The first three to reach it earn podium points; the point's position
 * is revealed when the round ends.
 */
public class HotColdGame extends Minigame {

    private static final int PAUSE_TICKS = 100; // 5 s between two points
    private static final int UPDATE_TICKS = 10; // trend reading every 0.5 s
    private static final Random RANDOM = new Random();

    private final Map<UUID, Double> lastDistance = new HashMap<>();
    private final Set<UUID> found = new HashSet<>();

    private ResourceKey<Level> dimension;
    private boolean roundOpen;
    private double targetX;
    private double targetZ;
    /**
     * Counts down ticks for whichever phase is current: PAUSE_TICKS between points, roundTicks
     * while a point is open.
     */
    private int timer;
    private int rounds;

    /**
     * Scales both the placement distance in openRound and the warmth ratio in update.
     */
    private double range;
    private double findDistance;
    private int roundTicks;

    public HotColdGame() {
        super("Hot and Cold", 300);
    }

    @Override
    protected boolean showsScoreOnActionBar() {
        return false; // the action bar shows the warmth
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();
        range = config.getInt("hot_cold_range_blocks", 20, 2000);
        findDistance = config.getInt("hot_cold_find_distance", 2, 50);
        // Converts seconds to ticks, for example 15 seconds becomes 300 ticks.
        roundTicks = 20 * config.getInt("hot_cold_round_timeout_seconds", 15, 600);
        lastDistance.clear();
        found.clear();
        roundOpen = false;
        rounds = 0;
        timer = PAUSE_TICKS;
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("hotcold.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("hotcold.hint"));
    }

    @Override
    protected void onTick() {
        // The timer is decremented before it is tested, so with PAUSE_TICKS at 100 the first point
        // opens on the 100th tick. The return means no reading is shown on a tick where the phase
        // changes.
        if (--timer <= 0) {
            if (roundOpen) {
                LangManager lang = ArcadiaGames.getLangManager();
                // The coordinates are cast to int, which truncates toward zero. For example, -12.7
                // is shown as -12.
                broadcastMessage(ChatFormatting.GRAY + lang.format(
                    found.isEmpty() ? "hotcold.was_at" : "hotcold.time_up_at",
                    (int) targetX, (int) targetZ));
                closeRound();
            } else {
                openRound();
            }
            return;
        }
        if (roundOpen && ticksElapsed % UPDATE_TICKS == 0) {
            update();
        }
    }

    private void openRound() {
        List<ServerPlayer> players = participants();
        // With no participants, no round is counted and another attempt is made after a full
        // pause.
        if (players.isEmpty()) {
            timer = PAUSE_TICKS;
            return;
        }
        ServerPlayer anchor = players.get(RANDOM.nextInt(players.size()));
        dimension = anchor.level().dimension();
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // Places the point between 50% and 100% of range away from the anchor. With a range of
        // 100, that is 50 to 100 blocks, so the anchor's first reading is COOL or COLD.
        double distance = range * (0.5 + RANDOM.nextDouble() * 0.5);
        // The point is placed around one random participant.
        targetX = anchor.getX() + Math.cos(angle) * distance;
        targetZ = anchor.getZ() + Math.sin(angle) * distance;
        lastDistance.clear();
        found.clear();
        roundOpen = true;
        rounds++;
        timer = roundTicks;
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + "#" + rounds + " "
            + ChatFormatting.YELLOW + lang.format("hotcold.new_point", anchor.getGameProfile().name()));
        for (ServerPlayer player : players) {
            GameSounds.signal(player);
        }
    }

    private void update() {
        LangManager lang = ArcadiaGames.getLangManager();
        List<ServerPlayer> reached = new ArrayList<>();
        for (ServerPlayer player : participants()) {
            UUID id = player.getUUID();
            if (found.contains(id)) continue;
            if (player.level().dimension() != dimension) {
                player.sendOverlayMessage(Component.literal(
                    ChatFormatting.GRAY + lang.get("hotcold.wrong_dimension")));
                continue;
            }
            double dx = player.getX() - targetX;
            double dz = player.getZ() - targetZ;
            // Only X and Z are used, so height makes no difference to the distance.
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance <= findDistance && canScore(player)) {
                reached.add(player);
                continue;
            }
            GameRules.Warmth warmth = GameRules.warmth(distance, range);
            // put returns the previous distance, which is null on a player's first reading of this
            // point. The arrow only appears after a change of at least half a block, and a green ▲
            // means the player got closer.
            Double last = lastDistance.put(id, distance);
            String trend = "";
            if (last != null && Math.abs(last - distance) >= 0.5) {
                trend = last > distance ? ChatFormatting.GREEN + " ▲" : ChatFormatting.AQUA + " ▼";
            }
            player.sendOverlayMessage(Component.literal(colorOf(warmth)
                + lang.get("hotcold.warmth." + warmth.name().toLowerCase(Locale.ROOT)) + trend));
        }
        // Players who reached the point are ranked after the loop, in the order participants()
        // listed them. If four reach it in the same update, the fourth gets podiumPoints(4), which
        // is 0.
        for (ServerPlayer player : reached) {
            found.add(player.getUUID());
            int points = GameRules.podiumPoints(found.size());
            addPoints(player.getUUID(), points);
            GameSounds.success(player);
            broadcastMessage(ChatFormatting.GREEN + lang.format("hotcold.found",
                player.getGameProfile().name(), found.size(), points));
        }
        // The point closes as soon as three players have found it, or as soon
        // as every participant has found it.
        if (found.size() >= 3 || (!found.isEmpty() && found.size() >= participants().size())) {
            // When the round closes here, no coordinates are broadcast. Only the timeout path in
            // onTick announces the position.
            closeRound();
        }
    }

    private static ChatFormatting colorOf(GameRules.Warmth warmth) {
        return switch (warmth) {
            case BURNING -> ChatFormatting.DARK_RED;
            case HOT -> ChatFormatting.RED;
            case WARM -> ChatFormatting.GOLD;
            case COOL -> ChatFormatting.YELLOW;
            case COLD -> ChatFormatting.AQUA;
            case FREEZING -> ChatFormatting.BLUE;
        };
    }

    private void closeRound() {
        roundOpen = false;
        timer = PAUSE_TICKS;
    }

    @Override
    protected void onStop() {
        lastDistance.clear();
        found.clear();
        // rounds counts every point that was opened, including one that was still open when the
        // game stopped.
        broadcastCount(rounds, "game.rounds_played");
        showStandings("hotcold.leaderboard", "game.pts");
    }
}
