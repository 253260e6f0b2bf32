/*
 * Scores players by how much their food level rises, sampled every CHECK_INTERVAL ticks against
 * lastFoodLevel. Every drainEveryChecks checks, each player above drainToLevel is set down to it.
 * The lowered value becomes the new baseline, so the drain neither costs points nor inflates the
 * next gain. startFoodLevel is saved in onStart and used in onStop only to raise players back to
 * their pre-game hunger. Participants with no baseline yet just get one on their first check.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Points = food levels gained by eating. Hunger is periodically drained
 * (config) to a set level so there is always room to eat again, and the
 * players' original hunger is restored when the game stops.
 */
public class FoodEatingGame extends Minigame {

    private static final int CHECK_INTERVAL = 5;

    private final Map<UUID, Integer> lastFoodLevel = new HashMap<>();
    private final Map<UUID, Integer> startFoodLevel = new HashMap<>();
    private int drainEveryChecks;
    private int drainToLevel;
    private int checks;

    public FoodEatingGame() {
        super("Food Feast", 300);
    }

    @Override
    protected void onStart() {
        lastFoodLevel.clear();
        startFoodLevel.clear();
        checks = 0;
        ArcadiaConfig config = ArcadiaGames.getConfig();
        // Converts the configured tick interval into a number of checks; for example, 100 ticks
        // divided by 5 gives a drain on every 20th check.
        drainEveryChecks = config.getInt("food_drain_interval_ticks", 5, 1200) / CHECK_INTERVAL;
        drainToLevel = config.getInt("food_drain_to_level", 1, 19);
        registerParticipants();
        for (ServerPlayer player : participants()) {
            int food = player.getFoodData().getFoodLevel();
            lastFoodLevel.put(player.getUUID(), food);
            startFoodLevel.put(player.getUUID(), food);
        }
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("food.eat_max"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("food.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % CHECK_INTERVAL == 0) {
            // checks is incremented before the test, so the first drain happens on check number
            // drainEveryChecks, not on the first check.
            boolean drain = ++checks % drainEveryChecks == 0;
            for (ServerPlayer player : participants()) {
                UUID id = player.getUUID();
                int food = player.getFoodData().getFoodLevel();
                Integer last = lastFoodLevel.get(id);
                // Players who have only just joined don't score yet
                if (last != null && food > last && player.tickCount > CHECK_INTERVAL && canScore(player)) {
                    playerScores.merge(id, food - last, Integer::sum);
                }
                // The drain runs after scoring, so the gain measured on this check is already
                // banked.
                if (drain && food > drainToLevel) {
                    player.getFoodData().setFoodLevel(drainToLevel);
                    food = drainToLevel;
                }
                lastFoodLevel.put(id, food);
            }
        }
        if (ticksElapsed % 2400 == 0) {
            showStandings("food.leaderboard", "food.pts_food");
        }
    }

    @Override
    protected void onStop() {
        // Restore the hunger players had before the event
        for (ServerPlayer player : participants()) {
            Integer food = startFoodLevel.get(player.getUUID());
            // Only raises hunger; a player who ended above their starting level keeps it.
            if (food != null && player.getFoodData().getFoodLevel() < food) {
                player.getFoodData().setFoodLevel(food);
            }
        }
        showStandings("food.leaderboard", "food.pts_food");
    }
}
