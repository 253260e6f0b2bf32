/*
 * Awards configurable points per fished stack: treasurePoints for stacks that isTreasure accepts,
 * fishPoints for stacks in the FISHES tag, and nothing otherwise. onItemFished checks canScore
 * once per catch and then scores each stack in it separately, so a catch of several stacks can
 * score several times. Both point values are read from config in onStart. Standings are shown
 * every 1200 ticks and again at stop.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Fishing event: points per caught FISH and per TREASURE (enchanted book,
 * name tag, saddle...). Junk items are worth nothing.
 */
public class FishingGame extends Minigame {

    /**
     * A configured value of 0 means fish are skipped like junk.
     */
    private int fishPoints;
    private int treasurePoints;

    public FishingGame() {
        super("Fishing Pro", 300);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        fishPoints = config.getInt("fishing_fish_points", 0, 1000);
        treasurePoints = config.getInt("fishing_treasure_points", 0, 1000);
        registerParticipants();
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("fishing.fish_max"));
        broadcastMessage(ChatFormatting.GRAY + lang.format("fishing.scoring", fishPoints, treasurePoints));
        broadcastMessage(ChatFormatting.GRAY + lang.get("fishing.grab_rod"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 1200 == 0) {
            showStandings("fishing.leaderboard", "game.pts");
        }
    }

    @Override
    protected void onStop() {
        showStandings("fishing.leaderboard", "game.pts");
    }

    @Override
    public void onItemFished(ServerPlayer player, List<ItemStack> drops) {
        if (!canScore(player)) {
            return;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        for (ItemStack caught : drops) {
            boolean treasure = isTreasure(caught);
            // Treasure is tested first, so a stack that is both treasure and fish earns
            // treasurePoints.
            int points = treasure ? treasurePoints : caught.is(ItemTags.FISHES) ? fishPoints : 0;
            // Stacks worth nothing get no score and no message.
            if (points <= 0) {
                continue;
            }
            // The running total returned by merge appears in the caught message.
            int total = playerScores.merge(player.getUUID(), points, Integer::sum);
            String type = treasure
                    ? ChatFormatting.GOLD + lang.get("fishing.treasure")
                    : ChatFormatting.AQUA + lang.get("fishing.fish");
            sendMessage(player, type + ChatFormatting.GREEN + " "
                    + lang.format("fishing.caught", points, total));
        }
    }

    /**
     * Also accepts any enchanted stack, such as an enchanted rod or bow, besides the four listed
     * items.
     */
    private static boolean isTreasure(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) || stack.is(Items.NAME_TAG)
                || stack.is(Items.SADDLE) || stack.is(Items.NAUTILUS_SHELL)
                || stack.isEnchanted();
    }
}
