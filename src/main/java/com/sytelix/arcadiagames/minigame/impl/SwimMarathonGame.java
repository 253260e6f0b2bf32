/*
 * Awards one point for each second a participant spends in water. onTick acts only on every
 * twentieth tick, and each participant who is in water and passes canScore gets 1 added to
 * playerScores, so a final score equals the number of sampled seconds spent swimming. onStart only
 * registers players and prints the intro, and onStop shows the standings labelled in seconds.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/** Swim Marathon — stay in the water to collect points. */
public class SwimMarathonGame extends Minigame {

    public SwimMarathonGame() {
        super("Swim Marathon", 240);
    }

    @Override
    protected void onStart() {
        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("swim.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("swim.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 20 != 0) return;   // one point per second
        for (ServerPlayer player : participants()) {
            if (player.isInWater() && canScore(player)) {
                playerScores.merge(player.getUUID(), 1, Integer::sum);
            }
        }
    }

    @Override
    protected void onStop() {
        showStandings("swim.leaderboard", "swim.seconds");
    }
}
