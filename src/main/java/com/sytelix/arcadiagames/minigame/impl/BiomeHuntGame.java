/*
 * Runs back-to-back rounds that each name one biome and award points to the first three
 * participants found standing in it. onTick switches between a pause of PAUSE_TIME ticks and a
 * live round, and roundTimer counts up from zero in both phases. nextRound takes the next biome
 * from a shuffled working list. checkPlayers polls positions once a second. The third find, every
 * participant finding it, or the timeout calls endRound, which sets roundOver and starts the pause
 * again.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public class BiomeHuntGame extends Minigame {

	/**
	 * Pause between rounds in ticks; at 20 ticks per second, 200 is ten seconds.
	 */
	private static final int PAUSE_TIME = 200;
	private static final Random RANDOM = new Random();
	private static final List<ResourceKey<Biome>> BIOMES = List.of(
			Biomes.PLAINS, Biomes.FOREST, Biomes.BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.TAIGA,
			Biomes.DESERT, Biomes.SAVANNA, Biomes.JUNGLE, Biomes.SWAMP, Biomes.BEACH, Biomes.RIVER,
			Biomes.OCEAN, Biomes.SNOWY_PLAINS, Biomes.FLOWER_FOREST, Biomes.MUSHROOM_FIELDS,
			Biomes.BADLANDS, Biomes.MEADOW, Biomes.CHERRY_GROVE, Biomes.STONY_PEAKS, Biomes.WINDSWEPT_HILLS
	);

	/**
	 * Working order of the biomes; biomeIndex walks it, and it is reshuffled only after the last
	 * entry is used, so no biome repeats within one pass of all 20.
	 */
	private final List<ResourceKey<Biome>> shuffledBiomes = new ArrayList<>();
	/**
	 * Players who found the current target, kept in finding order; its size right after an add is
	 * that player's rank.
	 */
	private final Set<UUID> foundPlayers = new LinkedHashSet<>();
	private ResourceKey<Biome> targetBiome;
	private boolean roundOver;
	private int roundTimer;
	private int round;
	private int biomeIndex;
	private int roundSeconds;

	public BiomeHuntGame() {
		super("Biome Hunt", 420);
	}

	@Override
	protected void onStart() {
		shuffledBiomes.clear();
		shuffledBiomes.addAll(BIOMES);
		Collections.shuffle(shuffledBiomes, RANDOM);
		foundPlayers.clear();
		roundSeconds = ArcadiaGames.getConfig().getInt("biome_hunt_round_timeout_seconds", 10, 1800);
		round = 0;
		biomeIndex = 0;
		// Starting in the paused state makes the first round open only after PAUSE_TIME ticks
		// rather than on the first tick.
		roundOver = true;
		roundTimer = 0;
		registerParticipants();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(ChatFormatting.YELLOW + lang.get("biome.find_fast"));
		broadcastMessage(ChatFormatting.GRAY + lang.get("biome.scoring"));
	}

	private Component biomeName() {
		// Builds the vanilla biome translation key, so minecraft:plains becomes
		// biome.minecraft.plains.
		return Component.translatable("biome." + targetBiome.identifier().getNamespace() + "." + targetBiome.identifier().getPath());
	}

	@Override
	protected void onTick() {
		roundTimer++;
		if (roundOver) {
			if (roundTimer >= PAUSE_TIME) nextRound();
			return;
		}
		if (roundTimer % 20 == 0) checkPlayers();
		// roundOver is tested again because checkPlayers may have just ended the round on this
		// tick; roundSeconds is in seconds, so 60 gives a limit of 1200 ticks.
		if (!roundOver && roundTimer >= roundSeconds * 20) {
			LangManager lang = ArcadiaGames.getLangManager();
			broadcastMessage(Component.literal(ChatFormatting.RED + lang.get("game.time_up") + " " + lang.get("biome.nobody_found") + " ")
					.append(biomeName().copy().withStyle(ChatFormatting.WHITE)));
			endRound();
		}
	}

	private void endRound() {
		roundOver = true;
		roundTimer = 0;
	}

	private void nextRound() {
		round++;
		// Reshuffle once every biome has been used
		if (biomeIndex >= shuffledBiomes.size()) {
			biomeIndex = 0;
			Collections.shuffle(shuffledBiomes, RANDOM);
		}
		targetBiome = shuffledBiomes.get(biomeIndex++);
		roundOver = false;
		roundTimer = 0;
		foundPlayers.clear();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(Component.literal(ChatFormatting.GOLD + lang.get("craft.round") + " #" + round + ChatFormatting.YELLOW + " - " + lang.get("biome.find_biome") + " ")
				.append(biomeName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
				.append(Component.literal(ChatFormatting.GRAY + " (" + formatTime(roundSeconds) + ")")));
	}

	private void checkPlayers() {
		List<ServerPlayer> players = participants();
		for (ServerPlayer player : players) {
			if (foundPlayers.contains(player.getUUID()) || !canScore(player)) continue;
			if (!player.level().getBiome(player.blockPosition()).is(targetBiome)) continue;
			foundPlayers.add(player.getUUID());
			// Because the round ends at the third find, rank stays between 1 and 3 and the points
			// below come out as 3, 2 or 1.
			int rank = foundPlayers.size();
			// 3 points for first, 2 for second, 1 for third
			int points = 4 - rank;
			playerScores.merge(player.getUUID(), points, Integer::sum);
			broadcastMessage(Component.literal(ChatFormatting.GREEN + player.getGameProfile().name() + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("biome.found") + " ")
					.append(biomeName())
					.append(Component.literal(ChatFormatting.GOLD + " #" + rank + pointsGain(points))));
			// With fewer than three participants the round closes once each of them has found the
			// biome, so two players end it at rank 2.
			if (rank >= Math.min(3, players.size())) {
				endRound();
				return;
			}
		}
	}

	@Override
	protected void onStop() {
		// round counts every round started, including one still open when the game stops.
		broadcastCount(round, "game.rounds_played");
	}
}
