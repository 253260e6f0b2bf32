/*
 * Scores a point for each log-tagged block a participant breaks, except logs placed during the
 * game. Placements are recorded by packed block position in a set, and breaking a block removes
 * its entry, so a placed log gives nothing and its spot scores normally again afterwards.
 * Standings are shown every 1200 ticks and again when the game stops. The set is emptied both at
 * start and at stop.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lumberjack: every log broken by a player is worth a point.
 * Placed logs are remembered so logs placed during the game don't count.
 */
public class LumberjackGame extends Minigame {

    /**
     * Packed positions of logs placed since the game started; an entry stays until that block is
     * broken.
     */
    private final Set<Long> placedLogs = new HashSet<>();
    private int notifyEvery;

    public LumberjackGame() {
        super("Lumberjack", 300);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();
        this.notifyEvery = ArcadiaGames.getConfig().getInt("lumberjack_notify_every_n", 1, 1000);
        this.placedLogs.clear();
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("lumberjack.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("lumberjack.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 1200 == 0) {
            showStandings("lumberjack.leaderboard", "lumberjack.logs");
        }
    }

    @Override
    public void onAnyBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
        if (state.is(BlockTags.LOGS)) {
            // Only log-tagged placements are recorded, so other blocks placed at a log's old spot
            // leave no entry.
            placedLogs.add(pos.asLong());
        }
    }

    @Override
    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        if (!state.is(BlockTags.LOGS)) return;

        // remove both tests for a placed log and drops its record in one step, so the same
        // position can score later.
        if (placedLogs.remove(pos.asLong())) return; // player timber, not a tree

        int total = addPoints(player.getUUID(), 1);
        // With notifyEvery 5, the player is told their total at 5, 10, 15 and so on; other totals
        // send nothing.
        if (total % notifyEvery == 0) {
            sendMessage(player, ChatFormatting.GREEN + String.valueOf(total) + " "
                    + ArcadiaGames.getLangManager().get("lumberjack.logs"));
        }
    }

    @Override
    protected void onStop() {
        this.placedLogs.clear();
        showStandings("lumberjack.leaderboard", "lumberjack.logs");
    }
}
