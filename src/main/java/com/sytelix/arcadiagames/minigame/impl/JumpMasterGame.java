/*
 * Scores each participant by how many jumps the server's jump statistic records during the round.
 * onStart stores each participant's current count, onTick refreshes the differences every 10
 * ticks, and onStop computes them once more before showing the standings.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

/**
 * Jump Master: jump as much as possible in three minutes. The jump counter is a
 * permanent Minecraft statistic, so the score is the jump delta since the
 * values recorded at the start of the round.
 */
public class JumpMasterGame extends Minigame {

    /**
     * Baseline jump count per participant, taken once in onStart.
     */
    private final Map<UUID, Integer> jumpsAtStart = new HashMap<>();

    public JumpMasterGame() {
        super("Jump Master", 180);
    }

    private static int jumps(ServerPlayer player) {
        return player.getStats().getValue(Stats.CUSTOM.get(Stats.JUMP));
    }

    @Override
    protected void onStart() {
        jumpsAtStart.clear();
        registerParticipants();
        for (ServerPlayer player : participants()) {
            jumpsAtStart.put(player.getUUID(), jumps(player));
        }
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("jumpmaster.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("jumpmaster.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 10 == 0) {
            updateScores();
        }
    }

    private void updateScores() {
        for (ServerPlayer player : participants()) {
            // Players missing from the baseline, such as ones not registered at start, get no
            // score here.
            Integer atStart = jumpsAtStart.get(player.getUUID());
            if (atStart != null) {
                // Example: 120 jumps at start and 155 now give a score of 35.
                playerScores.put(player.getUUID(), jumps(player) - atStart);
            }
        }
    }

    @Override
    protected void onStop() {
        updateScores();
        showStandings("jumpmaster.leaderboard", "jumpmaster.jumps");
    }
}
