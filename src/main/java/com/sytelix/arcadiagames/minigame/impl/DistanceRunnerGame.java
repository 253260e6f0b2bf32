/*
 * Scores participants by horizontal distance travelled. Each one's position is sampled every
 * SAMPLE_INTERVAL ticks, and the straight-line step since the previous sample is added. A step is
 * dropped when the dimension changed, when it exceeds MAX_SAMPLE_DISTANCE or when the player
 * cannot score. The stored position still moves on to the new spot.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class DistanceRunnerGame extends Minigame {

	private static final int SAMPLE_INTERVAL = 10;
	private static final double MAX_SAMPLE_DISTANCE = 30.0;

	/**
	 * Last sampled position and dimension of one player, plus the unrounded running total.
	 */
	private static class Tracker {
		double lastX;
		double lastZ;
		ResourceKey<Level> dimension;
		double total;
	}

	private final Map<UUID, Tracker> trackers = new HashMap<>();

	public DistanceRunnerGame() {
		super("Distance Runner", 300);
	}

	@Override
	protected void onStart() {
		trackers.clear();
		registerParticipants();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(ChatFormatting.GOLD + lang.get("distance.intro"));
		broadcastMessage(ChatFormatting.YELLOW + lang.get("distance.hint"));
	}

	@Override
	protected void onTick() {
		if (ticksElapsed % SAMPLE_INTERVAL != 0) return;
		for (ServerPlayer player : participants()) {
			// A new tracker has no dimension, so its first sample only sets the starting point and
			// adds nothing.
			Tracker tracker = trackers.computeIfAbsent(player.getUUID(), id -> new Tracker());
			ResourceKey<Level> dimension = player.level().dimension();
			double dx = player.getX() - tracker.lastX;
			double dz = player.getZ() - tracker.lastZ;
			// Height is ignored, so a step of 3 on x and 4 on z counts as 5.
			double distance = Math.sqrt(dx * dx + dz * dz);
			// Samples across dimensions or longer than the cap are not counted
			boolean counted = dimension == tracker.dimension && distance <= MAX_SAMPLE_DISTANCE && canScore(player);
			tracker.dimension = dimension;
			tracker.lastX = player.getX();
			tracker.lastZ = player.getZ();
			if (counted) {
				tracker.total += distance;
				// The score is the running total cut to an int, so 12.9 blocks shows as 12;
				// keeping the double total stops fractions being lost between samples.
				playerScores.put(player.getUUID(), (int) tracker.total);
			}
		}
	}

	@Override
	protected void onStop() {
		showStandings("distance.leaderboard", "distance.blocks");
	}
}
