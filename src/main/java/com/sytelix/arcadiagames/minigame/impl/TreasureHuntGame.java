/*
 * Runs timed rounds that each ask for one item from TREASURES; the first participant found holding
 * it loses one of that item and scores a point. onTick drives a two-phase clock on roundTimer:
 * while itemFound is true it waits PAUSE_TIME ticks and then calls nextRound, and otherwise it
 * scans inventories every CHECK_INTERVAL ticks and ends the round unfound after roundSeconds.
 * Items come from a shuffled copy of the list and are reshuffled after every full pass, so each
 * item is asked once per pass.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Treasure hunt — collect the requested item into your inventory to earn a point.
 */
public class TreasureHuntGame extends Minigame {

    private static final int PAUSE_TIME = 160;   // 8 seconds
    private static final int CHECK_INTERVAL = 40; // 2 seconds

    private static final Random RANDOM = new Random();

    /** Items players can find in survival. */
    @SuppressWarnings("deprecation")
    private static final List<Item> TREASURES = List.of(
            // Minerals & gems
            Items.DIAMOND, Items.EMERALD, Items.GOLD_INGOT, Items.IRON_INGOT,
            Items.LAPIS_LAZULI, Items.REDSTONE, Items.AMETHYST_SHARD,
            // Rarer finds
            Items.GOLDEN_APPLE, Items.ENDER_PEARL, Items.BLAZE_ROD,
            Items.GHAST_TEAR, Items.NAUTILUS_SHELL,
            Items.HEART_OF_THE_SEA, Items.NETHERITE_SCRAP, Items.ECHO_SHARD,
            // Misc simple items
            Items.COPPER_INGOT, Items.PRISMARINE_SHARD,
            Items.RABBIT_FOOT, Items.NAME_TAG, Items.SADDLE, Items.CAKE,
            Items.CLOCK, Items.COMPASS, Items.SPYGLASS,
            Items.PUMPKIN_PIE
    );

    // Shuffled asking pool; reshuffled once every item has been asked.
    private final List<Item> shuffled = new ArrayList<>();

    private Item currentTarget;
    private boolean itemFound;
    /**
     * Counts ticks in the current phase, either the pause or the search; both nextRound and the
     * end of a round reset it to 0.
     */
    private int roundTimer;
    private int round;
    private int itemIndex;
    private int roundSeconds;

    public TreasureHuntGame() {
        super("Treasure Hunt", 420);
    }

    @Override
    protected void onStart() {
        shuffled.clear();
        shuffled.addAll(TREASURES);
        Collections.shuffle(shuffled, RANDOM);

        roundSeconds = ArcadiaGames.getConfig().getInt("treasure_hunt_round_timeout_seconds", 10, 1800);
        round = 0;
        itemIndex = 0;
        // Starting as found with the timer at 0 puts the first request one full PAUSE_TIME after
        // the start.
        itemFound = true;
        roundTimer = 0;

        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();

        broadcastMessage(ChatFormatting.GOLD + "⭐ " + lang.get("treasure.title") + " ⭐");
        broadcastMessage(ChatFormatting.YELLOW + lang.get("treasure.find_items"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("treasure.item_consumed"));
    }

    @Override
    protected void onTick() {
        roundTimer++;

        if (itemFound) {
            if (roundTimer >= PAUSE_TIME) {
                nextRound();
            }
            return;
        }

        // Checks fall on ticks 40, 80 and so on of the search; with a 60-second round (1200
        // ticks), the last check runs on tick 1200, before the timeout test below.
        if (roundTimer % CHECK_INTERVAL == 0) {
            checkInventories();
        }

        // Re-testing itemFound matters because checkInventories may have just ended the round on
        // this same tick; without it, a find on the last tick would also be announced as time up.
        if (!itemFound && roundTimer >= roundSeconds * 20) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(Component.literal(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("treasure.nobody_found") + " ")
                    .append(Component.translatable(currentTarget.getDescriptionId())
                            .copy().withStyle(ChatFormatting.WHITE)));
            itemFound = true;
            roundTimer = 0;
        }
    }

    private void nextRound() {
        // round counts every request, found or not, and is the total that onStop reports.
        round++;
        if (itemIndex >= shuffled.size()) {
            itemIndex = 0;
            Collections.shuffle(shuffled, RANDOM);
        }
        currentTarget = shuffled.get(itemIndex++);

        itemFound = false;
        roundTimer = 0;

        LangManager lang = ArcadiaGames.getLangManager();

        broadcastMessage(Component.literal(ChatFormatting.GOLD + lang.get("craft.round") + " #" + round
                        + ChatFormatting.YELLOW + " - " + lang.get("treasure.find") + " ")
                .append(Component.translatable(currentTarget.getDescriptionId())
                        .copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(ChatFormatting.GRAY + " (" + formatTime(roundSeconds) + ")")));
    }

    private void checkInventories() {
        for (ServerPlayer player : participants()) {
            // Participants are searched in the order participants() returns them, and slots from
            // index 0 upward, so when several players hold the item the first match wins.
            if (!canScore(player)) continue;
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty() && stack.getItem() == currentTarget) {
                    // Only one item is taken, even from a larger stack, and the return stops the
                    // search after the first find.
                    stack.shrink(1);   // consume
                    playerScores.merge(player.getUUID(), 1, Integer::sum);
                    broadcastMessage(Component.literal(ChatFormatting.GREEN + player.getGameProfile().name()
                                    + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("treasure.found_item") + " ")
                            .append(Component.translatable(currentTarget.getDescriptionId())
                                    .copy().withStyle(ChatFormatting.WHITE)));
                    itemFound = true;
                    roundTimer = 0;
                    return;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(round, "treasure.items_asked");
        showStandings("treasure.leaderboard", "game.pts");
    }
}
