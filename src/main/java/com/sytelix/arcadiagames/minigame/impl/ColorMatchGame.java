/*
 * Runs rounds in which participants score by holding a named wool colour in the main hand. A
 * single countdown, timer, serves both phases: it is set to roundTicks for a live round and to
 * PAUSE_TICKS for the pause. onTick switches phase when the countdown reaches zero. onStart opens
 * the first round at once, and later rounds begin from onTick after each pause.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ColorMatchGame extends Minigame {

	private static final int PAUSE_TICKS = 80;
	private static final int CHECK_INTERVAL = 5;
	private static final Random RANDOM = new Random();
	private static final List<Item> COLORS = List.of(
			Items.WHITE_WOOL, Items.ORANGE_WOOL, Items.MAGENTA_WOOL, Items.LIGHT_BLUE_WOOL, Items.YELLOW_WOOL,
			Items.LIME_WOOL, Items.PINK_WOOL, Items.GRAY_WOOL, Items.LIGHT_GRAY_WOOL, Items.CYAN_WOOL,
			Items.PURPLE_WOOL, Items.BLUE_WOOL, Items.BROWN_WOOL, Items.GREEN_WOOL, Items.RED_WOOL, Items.BLACK_WOOL
	);

	/**
	 * Players who already scored this round; its size before each add sets that player's points.
	 */
	private final Set<UUID> winners = new HashSet<>();
	private Item target;
	private boolean roundActive;
	private int timer;
	private int roundTicks;
	private int roundsPlayed;

	public ColorMatchGame() {
		super("Color Match", 300);
	}

	@Override
	protected void onStart() {
		roundTicks = 20 * ArcadiaGames.getConfig().getInt("color_match_round_seconds", 3, 120);
		roundsPlayed = 0;
		target = null;
		winners.clear();
		registerParticipants();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(ChatFormatting.GOLD + lang.get("colormatch.intro"));
		broadcastMessage(ChatFormatting.YELLOW + lang.get("colormatch.hint"));
		nextRound();
	}

	private void nextRound() {
		// Never pick the same color twice in a row
		Item next;
		// target is null before the first round, so the first draw is always accepted; later draws
		// repeat only while they equal the previous colour.
		do {
			next = COLORS.get(RANDOM.nextInt(COLORS.size()));
		} while (next == target);
		target = next;
		roundActive = true;
		timer = roundTicks;
		winners.clear();
		roundsPlayed++;
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(Component.literal(ChatFormatting.AQUA + lang.get("colormatch.round") + " #" + roundsPlayed + ChatFormatting.YELLOW + " - " + lang.get("colormatch.hold") + " ")
				.append(Component.translatable(target.getDescriptionId()).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)));
	}

	@Override
	protected void onTick() {
		timer--;
		if (!roundActive) {
			if (timer <= 0) nextRound();
			return;
		}
		// Hands are polled every CHECK_INTERVAL ticks of the game clock, not of the round
		// countdown.
		if (ticksElapsed % CHECK_INTERVAL == 0) {
			List<ServerPlayer> players = participants();
			for (ServerPlayer player : players) {
				if (winners.contains(player.getUUID()) || !canScore(player)) continue;
				if (player.getMainHandItem().getItem() != target) continue;
				// Matches earn 3 for the first player, 2 for the second and 1 for each player
				// after that, because winners.size() is read before the add.
				int points = Math.max(1, 3 - winners.size());
				playerScores.merge(player.getUUID(), points, Integer::sum);
				winners.add(player.getUUID());
				broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + " " + ArcadiaGames.getLangManager().get("colormatch.matched") + pointsGain(points));
			}
			// Once the winner count reaches the participant count, zeroing timer lets the check
			// below end the round on this same tick.
			if (winners.size() >= players.size()) timer = 0;
		}
		if (timer <= 0) {
			roundActive = false;
			// The pause reuses timer, so nextRound runs 80 ticks later from the branch at the top
			// of onTick.
			timer = PAUSE_TICKS;
		}
	}

	@Override
	protected void onStop() {
		broadcastCount(roundsPlayed, "colormatch.rounds_played");
	}
}
