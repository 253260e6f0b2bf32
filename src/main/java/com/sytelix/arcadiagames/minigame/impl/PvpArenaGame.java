package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.SpawnPointManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * PvP Arena: participants are sent to the spawn points and fight each other;
 * the damage a player deals is their score.
 *
 * <p>Elimination replaces death: when a player falls to
 * {@value #ELIMINATION_HEALTH} HP, they are healed to full and sent to a
 * random spawn point with a few seconds of invulnerability, and the attacker
 * gets the kill.
 */
public class PvpArenaGame extends Minigame {

    /** At or below this health a player is eliminated. */
    private static final float ELIMINATION_HEALTH = 4.0f;
    /** Ticks of invulnerability after being sent back to spawn (3 seconds). */
    private static final int INVULNERABLE_TICKS = 60;

    /**
     * Raw float damage is kept here, and the score is this total rounded.
     */
    private final Map<UUID, Float>   damageDealt  = new HashMap<>();
    private final Map<UUID, Integer> kills        = new HashMap<>();
    /**
     * Values are absolute tick numbers, compared against ticksElapsed.
     */
    private final Map<UUID, Integer> invulnerableUntil = new HashMap<>(); // stop invulnerability at this tick

    public PvpArenaGame() {
        super("PvP Arena", 5 * 60);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    protected void onStart() {
        damageDealt.clear();
        kills.clear();
        invulnerableUntil.clear();

        // Land everyone on an arena spawn point.
        List<ServerPlayer> players = participants();
        sendToSpawnPoints(players, null);
        registerParticipants();

        for (ServerPlayer player : players) {
            // A dead player is not healed. Only their food level is reset.
            if (player.isAlive()) {
                player.setHealth(player.getMaxHealth());
            }
            player.getFoodData().setFoodLevel(20);
        }

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.RED + "⚔ " + ChatFormatting.DARK_RED + lang.get("pvp.title") + ChatFormatting.RED + " ⚔");
        broadcastMessage(ChatFormatting.YELLOW + lang.get("pvp.fight"));
        broadcastMessage(ChatFormatting.GRAY   + lang.get("pvp.no_death"));
    }

    @Override
    protected void onTick() {
        // Checks run every 10 ticks, so a player at low health may stay up for as long as half a
        // second before elimination.
        if (ticksElapsed % 10 != 0) return;

        // Drop expired invulnerability windows.
        invulnerableUntil.values().removeIf(until -> ticksElapsed >= until);

        // Eliminate anyone at or below the elimination threshold, whatever hurt them.
        for (ServerPlayer player : participants()) {
            // This also catches damage that no player dealt, such as falls or fire. Those
            // eliminations give no kill.
            if (player.getHealth() <= ELIMINATION_HEALTH && player.isAlive() && !isInvulnerable(player.getUUID())) {
                // Players below the world's minimum height are left to the void.
                if (player.getY() >= player.level().getMinY()) {
                    eliminate(player);
                }
            }
        }

        if (ticksElapsed % 1800 == 0) {
            showDamage();
        }
    }

    /** Heals the player and returns them to a random arena spawn point, briefly invulnerable. */
    private void eliminate(ServerPlayer player) {
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        // Eliminated at tick 400, a player stays invulnerable until tick 460.
        invulnerableUntil.put(player.getUUID(), ticksElapsed + INVULNERABLE_TICKS);
        // Resistance at amplifier 4 (level V) cancels ordinary damage for the same window. The two
        // false flags hide its particles.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, INVULNERABLE_TICKS, 4, false, false));

        SpawnPointManager spawnPoints = ArcadiaGames.getSpawnPointManager();
        SpawnPointManager.SpawnPoint spawn = spawnPoints.getRandomSpawnPoint();
        // With no spawn point configured, the player is healed where they stand.
        if (spawn != null) spawnPoints.teleportPlayer(player, spawn, server);

        sendMessage(player, ChatFormatting.YELLOW + ArcadiaGames.getLangManager().get("pvp.respawned"));
    }

    // ── Real-death elimination ────────────────────────────────────────────────

    @Override
    public boolean onParticipantDeath(ServerPlayer victim, DamageSource source) {
        // A death that bypasses invulnerability stays a real death when no spawn points
        // are configured; every other death is turned into an elimination.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && ArcadiaGames.getSpawnPointManager().getSpawnPoints().isEmpty()) {
            // Returning false lets the death go ahead. Returning true means the game handled it.
            return false;
        }
        eliminate(victim);
        return true;
    }

    // ── PvP hooks ─────────────────────────────────────────────────────────────

    @Override
    public void onPlayerHurtPlayer(ServerPlayer attacker, ServerPlayer victim, float amount, float healthAfter) {
        // Ignore the freshly-respawned player, and attackers who can't score.
        if (isInvulnerable(victim.getUUID()) || !canScore(attacker)) return;

        float total = damageDealt.merge(attacker.getUUID(), amount, Float::sum);
        playerScores.put(attacker.getUUID(), Math.round(total));

        // The kill is credited here right away. The tick loop would eliminate the victim later,
        // but with no attacker credited.
        if (healthAfter <= ELIMINATION_HEALTH) {
            kills.merge(attacker.getUUID(), 1, Integer::sum);
            broadcastMessage(ChatFormatting.WHITE + victim.getGameProfile().name()
                    + ChatFormatting.RED + " " + ArcadiaGames.getLangManager().get("pvp.eliminated") + " "
                    + ChatFormatting.GOLD + attacker.getGameProfile().name());
            // The victim becomes invulnerable here, so further hits in the window give no damage
            // score and no second kill.
            eliminate(victim);
        }
    }

    private boolean isInvulnerable(UUID playerId) {
        Integer until = invulnerableUntil.get(playerId);
        // The tick equal to until already counts as expired, which matches the removeIf in onTick.
        return until != null && ticksElapsed < until;
    }

    @Override
    protected void onStop() {
        showDamage();
        for (ServerPlayer player : participants()) {
            if (player.isAlive()) player.setHealth(player.getMaxHealth());
        }
        invulnerableUntil.clear();
        restorePositions();
    }

    private void showDamage() {
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("pvp.damage_leaderboard"));
        String colon = lang.get("game.colon");
        // Only players who have dealt damage appear, with at most five shown.
        damageDealt.entrySet().stream()
                .sorted(Map.Entry.<UUID, Float>comparingByValue().reversed())
                .limit(5)
                .forEach(e -> broadcastMessage(ChatFormatting.WHITE + playerName(e.getKey())
                        + colon + ChatFormatting.RED + String.format(lang.locale(), "%.1f", e.getValue())
                        + " " + lang.get("pvp.damage") + ChatFormatting.GRAY + " | "
                        + ChatFormatting.GOLD + kills.getOrDefault(e.getKey(), 0) + " " + lang.get("pvp.kills")));
    }
}
