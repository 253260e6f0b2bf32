/*
 * Scores each participant by how many distinct block positions they place blocks at, and shows
 * standings every 1200 ticks and again at the end. onBlockPlaced keeps one set of packed positions
 * per player. Placing again at a spot already counted for that player earns nothing. Different
 * players can each score the same spot.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlacingGame extends Minigame {

	private final Map<UUID, Set<Long>> countedPositions = new HashMap<>();
	private int notifyEvery;

	public BlockPlacingGame() {
		super("Block Placing", 300);
	}

	@Override
	protected void onStart() {
		countedPositions.clear();
		notifyEvery = ArcadiaGames.getConfig().getInt("block_placing_notify_every_n", 1, 10000);
		registerParticipants();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(ChatFormatting.YELLOW + lang.get("placing.place_max"));
		broadcastMessage(ChatFormatting.GRAY + lang.get("placing.all_count"));
	}

	@Override
	protected void onTick() {
		if (ticksElapsed % 1200 == 0) showStandings("placing.leaderboard", "placing.blocks");
	}

	@Override
	protected void onStop() {
		showStandings("placing.leaderboard", "placing.blocks");
	}

	@Override
	public void onBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
		// Each position only counts once per player
		Set<Long> counted = countedPositions.computeIfAbsent(player.getUUID(), id -> new HashSet<>());
		// add returns false for a position this player has already scored, which stops a
		// break-and-replace loop from adding points.
		if (!counted.add(pos.asLong())) return;
		int total = playerScores.merge(player.getUUID(), 1, Integer::sum);
		// merge returns the new total, so with notifyEvery at 50 the player is told at 50, 100 and
		// so on; at 1 every counted block is announced.
		if (total % notifyEvery == 0) {
			sendMessage(player, ChatFormatting.GREEN + "" + total + " " + ArcadiaGames.getLangManager().get("placing.placed"));
		}
	}
}
