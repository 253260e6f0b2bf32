/*
 * Runs a snowball fight in which each snowball hit on another player is worth one point to the
 * thrower. onStart gives every participant 64 snowballs carrying a custom-data marker and records
 * them in supplied. onTick tops up marked ammo every REFILL_INTERVAL ticks, and onStop removes
 * every marked snowball from the inventories of those recorded players who are still online. The
 * marker is what lets refill counting and the final sweep tell game ammo apart from a player's own
 * snowballs.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/**
 * Snowball Fight — hit your rivals with snowballs; tagged ammo is handed out and refilled.
 */
public class SnowballFightGame extends Minigame {

    /** Marks the snowballs WE handed out so they can be swept again at the end. */
    private static final String MARK = "arcadia_games_item";
    /** Starting ammo per player. */
    private static final int START_AMOUNT = 64;
    private static final int REFILL_AMOUNT = 32;
    private static final int REFILL_BELOW = 16;
    /** Check the refill every 5s. */
    private static final int REFILL_INTERVAL = 100;

    /** Handed the starting pile — swept out again when the game ends. */
    private final Set<UUID> supplied = new HashSet<>();

    public SnowballFightGame() {
        super("Snowball Fight", 300);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    /**
     * Stores MARK as a boolean in the stack's custom data component; isGameSnowball only checks
     * that the key is present.
     */
    private static ItemStack gameSnowballs(int count) {
        ItemStack stack = new ItemStack(Items.SNOWBALL, count);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MARK, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static boolean isGameSnowball(ItemStack stack) {
        return stack.is(Items.SNOWBALL)
                && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).contains(MARK);
    }

    @Override
    protected void onStart() {
        supplied.clear();
        registerParticipants();

        for (ServerPlayer player : participants()) {
            player.getInventory().add(gameSnowballs(START_AMOUNT));
            supplied.add(player.getUUID());
        }

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("snowball.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.format("snowball.hint", START_AMOUNT));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % REFILL_INTERVAL != 0) return;
        // Top up players who are running low.
        for (ServerPlayer player : participants()) {
            Inventory inventory = player.getInventory();
            int count = 0;
            // Only marked snowballs count: a player with 10 marked and 20 ordinary snowballs has a
            // count of 10, which is below 16, so they receive 32 more marked ones.
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (isGameSnowball(stack)) count += stack.getCount();
            }
            if (count < REFILL_BELOW) {
                inventory.add(gameSnowballs(REFILL_AMOUNT));
            }
        }
    }

    /** A snowball hit another player. */
    @Override
    public void onProjectileHitPlayer(ServerPlayer shooter, ServerPlayer victim, Projectile projectile) {
        // Non-snowball projectiles and hits on oneself score nothing.
        if (!(projectile instanceof Snowball) || shooter.getUUID().equals(victim.getUUID())) return;
        if (!canScore(shooter)) return;
        playerScores.merge(shooter.getUUID(), 1, Integer::sum);
    }

    @Override
    protected void onStop() {
        showStandings("snowball.leaderboard", "snowball.hits");

        // Sweep the snowballs we handed out.
        for (UUID id : supplied) {
            ServerPlayer player = this.server.getPlayerList().getPlayer(id);
            // Players offline at the end are skipped, and supplied is cleared anyway, so their
            // marked snowballs are not swept later.
            if (player == null) continue;
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                if (isGameSnowball(inventory.getItem(i))) {
                    inventory.setItem(i, ItemStack.EMPTY);
                }
            }
        }
        supplied.clear();
    }
}
