/*
 * Runs rounds in which participants race to craft a named item, and the first matching craft takes
 * the whole configured point award. itemCrafted marks the round as closed, whether by a craft or
 * by the timeout, and roundTimer restarts at zero in either case. onTick opens the next round
 * after pauseTicks and ends a live round after roundSeconds. onItemCrafted is the only scoring
 * path and acts only while a round is live with a target set.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CraftRaceGame extends Minigame {

	private static final Random RANDOM = new Random();
	private static final List<Item> EASY = List.of(
			Items.CRAFTING_TABLE, Items.WOODEN_PICKAXE, Items.WOODEN_SWORD, Items.CHEST, Items.FURNACE,
			Items.TORCH, Items.LADDER, Items.BOWL, Items.STICK, Items.OAK_PLANKS, Items.OAK_FENCE,
			Items.OAK_STAIRS, Items.OAK_DOOR, Items.OAK_BOAT
	);
	private static final List<Item> MEDIUM = List.of(
			Items.STONE_PICKAXE, Items.STONE_SWORD, Items.IRON_PICKAXE, Items.IRON_SWORD, Items.SHIELD,
			Items.BUCKET, Items.RAIL, Items.COMPASS, Items.IRON_DOOR, Items.SHEARS, Items.IRON_TRAPDOOR,
			Items.ANVIL, Items.BLAST_FURNACE, Items.SMOKER
	);
	private static final List<Item> HARD = List.of(
			Items.PISTON, Items.DISPENSER, Items.OBSERVER, Items.HOPPER, Items.DIAMOND_PICKAXE,
			Items.DIAMOND_SWORD, Items.ENCHANTING_TABLE, Items.BOOKSHELF, Items.CAKE, Items.POWERED_RAIL,
			Items.COMPARATOR, Items.DAYLIGHT_DETECTOR
	);

	/**
	 * Target of the current or last round, also used so the same item is never drawn twice in a
	 * row.
	 */
	private Item currentTarget;
	/**
	 * True between rounds; it starts true so the first round opens only after the configured
	 * pause.
	 */
	private boolean itemCrafted;
	private int roundTimer;
	private int round;
	private int roundSeconds;
	private int pauseTicks;
	private int points;

	public CraftRaceGame() {
		super("Craft Race", 420);
	}

	@Override
	protected void onStart() {
		ArcadiaConfig config = ArcadiaGames.getConfig();
		roundSeconds = config.getInt("craft_race_round_timeout_seconds", 10, 600);
		// The pause is stored in ticks but the timeout in seconds, so onTick compares them
		// differently.
		pauseTicks = 20 * config.getInt("craft_race_pause_between_seconds", 1, 120);
		points = config.getInt("craft_race_first_place_points", 1, 100);
		round = 0;
		currentTarget = null;
		itemCrafted = true;
		roundTimer = 0;
		registerParticipants();
		LangManager lang = ArcadiaGames.getLangManager();
		broadcastMessage(ChatFormatting.YELLOW + lang.get("craft.craft_fast"));
		broadcastMessage(ChatFormatting.GRAY + lang.format("craft.scoring", points));
	}

	@Override
	protected void onTick() {
		roundTimer++;
		if (itemCrafted && roundTimer >= pauseTicks) {
			nextRound();
		} else if (!itemCrafted && roundTimer >= roundSeconds * 20) {
			// The timeout is converted from seconds, so 120 seconds ends the round at 2400 ticks
			// with no points given.
			LangManager lang = ArcadiaGames.getLangManager();
			broadcastMessage(Component.literal(ChatFormatting.RED + lang.get("game.time_up") + " " + lang.get("craft.nobody_crafted") + " ")
					.append(Component.translatable(currentTarget.getDescriptionId()).withStyle(ChatFormatting.WHITE)));
			itemCrafted = true;
			roundTimer = 0;
		}
	}

	private void nextRound() {
		round++;
		LangManager lang = ArcadiaGames.getLangManager();
		// Difficulty rises with the round number
		List<Item> pool;
		String difficulty;
		// Rounds 1 and 2 draw from EASY, rounds 3 and 4 from MEDIUM, and round 5 onward from HARD.
		if (round <= 2) {
			pool = EASY;
			difficulty = ChatFormatting.GREEN + lang.get("craft.easy");
		} else if (round <= 4) {
			pool = MEDIUM;
			difficulty = ChatFormatting.YELLOW + lang.get("craft.medium");
		} else {
			pool = HARD;
			difficulty = ChatFormatting.RED + lang.get("craft.hard");
		}
		Item target;
		// The draw repeats only while it equals the last target; the three lists share no item, so
		// the first draw in a new tier always passes.
		do {
			target = pool.get(RANDOM.nextInt(pool.size()));
		} while (target == currentTarget);
		currentTarget = target;
		itemCrafted = false;
		roundTimer = 0;
		broadcastMessage(Component.literal(ChatFormatting.GOLD + lang.get("craft.round") + " #" + round + " " + difficulty + ChatFormatting.YELLOW + " - " + lang.get("craft.craft_item") + " ")
				.append(Component.translatable(currentTarget.getDescriptionId()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
				.append(Component.literal(ChatFormatting.GRAY + " (" + formatTime(roundSeconds) + ")")));
	}

	@Override
	public void onItemCrafted(ServerPlayer player, ItemStack crafted) {
		// Testing itemCrafted first lets only the first matching craft in a round score; later
		// crafts and any during the pause are ignored.
		if (itemCrafted || currentTarget == null || !canScore(player)) return;
		if (crafted.getItem() != currentTarget) return;
		itemCrafted = true;
		roundTimer = 0;
		playerScores.merge(player.getUUID(), points, Integer::sum);
		broadcastMessage(Component.literal(ChatFormatting.GREEN + player.getGameProfile().name() + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("craft.crafted_first") + " ")
				.append(Component.translatable(currentTarget.getDescriptionId()).withStyle(ChatFormatting.WHITE))
				.append(Component.literal(ChatFormatting.YELLOW + pointsGain(points))));
	}

	@Override
	protected void onStop() {
		// round includes a round still open when the game stops.
		broadcastCount(round, "game.rounds_played");
	}
}
