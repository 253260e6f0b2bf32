/*
 * Awards one point for each second a participant spends sneaking. onTick acts only on every
 * twentieth tick, and each participant holding sneak who passes canScore gets 1 added to
 * playerScores, so a final score equals the number of sampled sneaking seconds. onStart only
 * registers players and prints the intro, and onStop shows the standings labelled in seconds.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/** Sneak Stalker — hold sneak to earn points. */
public class SneakStalkerGame extends Minigame {

    public SneakStalkerGame() {
        super("Sneak Stalker", 240);
    }

    @Override
    protected void onStart() {
        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("sneak.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("sneak.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 20 != 0) return;   // one point per second
        for (ServerPlayer player : participants()) {
            if (player.isShiftKeyDown() && canScore(player)) {
                playerScores.merge(player.getUUID(), 1, Integer::sum);
            }
        }
    }

    @Override
    protected void onStop() {
        showStandings("sneak.leaderboard", "sneak.seconds");
    }
}
