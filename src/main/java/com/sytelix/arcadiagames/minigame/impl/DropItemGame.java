/*
 * Runs repeated rounds that each name one random item from a fixed list, and scores participants
 * who drop that item near themselves during the round. onTick alternates between an active round
 * and a pause, both counted down in timer and told apart by roundActive; when a pause expires it
 * calls nextRound. While a round is active, participants are scanned every few ticks for a nearby
 * stack of the target that they own and that appeared after the round began. roundWinners limits
 * each player to one score per round, and its size sets the next scorer's points.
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * A random common item is called out each round; players who drop it
 * during the round score, earlier droppers getting more points. Detection
 * scans nearby recently-dropped stacks owned by the player.
 */
public class DropItemGame extends Minigame {

    /**
     * Distance the player's bounding box is grown by on every side when searching for dropped
     * stacks.
     */
    private static final double SCAN_RADIUS = 4.0;
    /**
     * A scan runs only on ticks where ticksElapsed is a multiple of 5, so a drop can be noticed up
     * to 4 ticks late.
     */
    private static final int SCAN_INTERVAL = 5;
    /**
     * Length of the gap between rounds; timer counts it down while roundActive is false.
     */
    private static final int PAUSE_TICKS = 80;

    private static final Random RANDOM = new Random();
    private static final List<Item> TARGETS = List.of(
            Items.STONE, Items.DIRT, Items.OAK_LOG, Items.COBBLESTONE, Items.IRON_INGOT,
            Items.GOLD_INGOT, Items.WHEAT, Items.BREAD, Items.APPLE, Items.BONE,
            Items.STICK, Items.LEATHER, Items.STRING, Items.FEATHER, Items.COAL);

    /**
     * Round length in ticks, taken as the configured seconds times 20 in onStart; for example, 10
     * seconds gives 200 ticks.
     */
    private int roundTicks;

    /**
     * Null before the first round, so the first pick in nextRound is accepted without a re-roll.
     */
    private Item target;
    private boolean roundActive;
    private int timer;
    private final Set<UUID> roundWinners = new HashSet<>();
    private int roundsPlayed;

    public DropItemGame() {
        super("Drop Item", 300);
    }

    @Override
    protected void onStart() {
        roundTicks = 20 * ArcadiaGames.getConfig().getInt("drop_item_round_seconds", 3, 120);
        roundsPlayed = 0;
        target = null;
        roundWinners.clear();
        registerParticipants();
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("dropitem.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("dropitem.hint"));
        nextRound();
    }

    private void nextRound() {
        Item next;
        // Re-rolls until the pick differs from the previous target, so two rounds in a row never
        // ask for the same item; the list holds more than one distinct item, so the loop ends.
        do {
            next = TARGETS.get(RANDOM.nextInt(TARGETS.size()));
        } while (next == target);
        target = next;
        roundActive = true;
        timer = roundTicks;
        roundWinners.clear();
        roundsPlayed++;
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(Component.literal(ChatFormatting.AQUA + lang.get("dropitem.round") + " #" + roundsPlayed
                + ChatFormatting.YELLOW + " - " + lang.get("dropitem.drop") + " ")
                .append(Component.translatable(target.getDescriptionId())
                        .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)));
    }

    @Override
    protected void onTick() {
        timer--;
        if (!roundActive) {
            if (timer <= 0) {
                nextRound();
            }
            return;
        }
        if (ticksElapsed % SCAN_INTERVAL == 0) {
            // Ticks since the round began. An item entity's age counts ticks since it spawned, so
            // the age filter below drops stacks that were already lying there. With roundTicks 200
            // and timer 150, roundAge is 50, and a stack aged 60 is ignored.
            int roundAge = roundTicks - timer;
            List<ServerPlayer> players = participants();
            for (ServerPlayer player : players) {
                if (roundWinners.contains(player.getUUID()) || !canScore(player)) {
                    continue;
                }
                UUID id = player.getUUID();
                List<ItemEntity> dropped = player.level().getEntitiesOfClass(ItemEntity.class,
                        player.getBoundingBox().inflate(SCAN_RADIUS),
                        item -> item.getItem().getItem() == target
                                && item.getAge() <= roundAge
                                && item.getOwner() != null
                                && id.equals(item.getOwner().getUUID()));
                if (dropped.isEmpty()) {
                    continue;
                }
                // The first scorer gets 3 points (size 0), the second 2, and every later one 1.
                int points = Math.max(1, 3 - roundWinners.size());
                playerScores.merge(id, points, Integer::sum);
                roundWinners.add(id);
                broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + " "
                        + ArcadiaGames.getLangManager().get("dropitem.dropped") + pointsGain(points));
            }
            // Once every participant has scored, zeroing the timer makes the check below end the
            // round on this same tick.
            if (roundWinners.size() >= players.size()) {
                timer = 0;
            }
        }
        // Switches to the pause; the next round starts from the inactive branch when this pause
        // runs out.
        if (timer <= 0) {
            roundActive = false;
            timer = PAUSE_TICKS;
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(roundsPlayed, "dropitem.rounds_played");
    }
}
