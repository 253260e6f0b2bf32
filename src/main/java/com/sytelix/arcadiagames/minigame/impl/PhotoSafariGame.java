/*
 * Runs timed photo rounds: each round picks a mob type and gives points to the first players who
 * stand within the configured range of a living one. onTick switches between a pause phase and an
 * active phase, both timed by roundTimer. nextRound opens an active phase and endRound returns to
 * the pause, and each resets the timer. While a round is active, checkPlayers runs once per second
 * and can close it early; otherwise the timeout closes it.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class PhotoSafariGame extends Minigame {

    /**
     * 160 ticks; also the wait before round 1, since onStart begins in the paused state.
     */
    private static final int PAUSE_TIME    = 8 * 20;  // 8s between rounds
    private static final int SCAN_INTERVAL = 20;      // scan every second
    private static final Random RANDOM     = new Random();

    private static final List<EntityType<?>> COMMON_MOBS = List.of(
            EntityType.COW, EntityType.SHEEP, EntityType.PIG, EntityType.CHICKEN,
            EntityType.HORSE, EntityType.RABBIT, EntityType.WOLF, EntityType.VILLAGER,
            EntityType.CAT, EntityType.DONKEY
    );

    private static final List<EntityType<?>> RARE_MOBS = List.of(
            EntityType.PARROT, EntityType.PANDA, EntityType.FOX, EntityType.POLAR_BEAR,
            EntityType.OCELOT, EntityType.AXOLOTL, EntityType.GOAT, EntityType.FROG,
            EntityType.CAMEL, EntityType.SNIFFER, EntityType.MOOSHROOM, EntityType.TURTLE
    );

    private static final List<EntityType<?>> HOSTILE_MOBS = List.of(
            EntityType.ENDERMAN, EntityType.WITCH, EntityType.CREEPER,
            EntityType.BLAZE, EntityType.GHAST, EntityType.WARDEN
    );

    /**
     * Players who found the current target, in finding order; its size right after an add is that
     * player's rank. Cleared at each new round.
     */
    private final Set<UUID> foundPlayers = new LinkedHashSet<>();
    private EntityType<?> targetMob;
    private boolean roundOver;
    /**
     * Ticks since the last phase change, counting both pause and active phases.
     */
    private int roundTimer;
    /**
     * Number of the latest round opened, starting at 1; it picks the mob pool and is reported at
     * stop even if that round was cut short.
     */
    private int round;

    // Config (read at onStart)
    private int range;
    private int roundTimeout;

    public PhotoSafariGame() {
        super("Photo Safari", 7 * 60);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        this.range        = config.getInt("photo_safari_range_blocks", 1, 64);
        // Kept in ticks, so a setting of 60 seconds becomes 1200.
        this.roundTimeout = 20 * config.getInt("photo_safari_round_timeout_seconds", 10, 1800);
        round      = 0;
        // Starting as over makes onTick wait PAUSE_TIME before opening round 1.
        roundOver  = true;
        roundTimer = 0;
        foundPlayers.clear();

        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.format("safari.approach_mobs", range));
        broadcastMessage(ChatFormatting.RED   + lang.get("safari.dont_kill"));
        broadcastMessage(ChatFormatting.GRAY  + lang.get("safari.scoring"));
    }

    @Override
    protected void onTick() {
        roundTimer++;

        if (roundOver) {
            if (roundTimer >= PAUSE_TIME) nextRound();
            return;
        }

        if (roundTimer % SCAN_INTERVAL == 0) {
            checkPlayers();
        }

        // The roundOver check skips the timeout message when the scan above has just closed the
        // round on this tick.
        if (!roundOver && roundTimer >= roundTimeout) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(Component.literal(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("safari.nobody_found") + " ")
                    .append(targetMob.getDescription().copy().withStyle(ChatFormatting.WHITE)));
            endRound();
        }
    }

    private void endRound() {
        roundOver  = true;
        roundTimer = 0;
    }

    private void nextRound() {
        round++;
        List<EntityType<?>> pool;
        LangManager lang = ArcadiaGames.getLangManager();
        String difficulty;
        // Rounds 1-2 use common mobs, rounds 3-4 rare ones, and round 5 onward hostile ones.
        if (round <= 2) {
            pool = COMMON_MOBS;
            difficulty = ChatFormatting.GREEN + lang.get("safari.common");
        } else if (round <= 4) {
            pool = RARE_MOBS;
            difficulty = ChatFormatting.YELLOW + lang.get("safari.rare");
        } else {
            pool = HOSTILE_MOBS;
            difficulty = ChatFormatting.RED + lang.get("safari.hostile");
        }
        targetMob  = pool.get(RANDOM.nextInt(pool.size()));
        roundOver  = false;
        roundTimer = 0;
        foundPlayers.clear();

        broadcastMessage(Component.literal(ChatFormatting.GOLD + lang.get("craft.round") + " #" + round + " " + difficulty
                        + ChatFormatting.YELLOW + " - " + lang.get("safari.photograph") + " ")
                .append(targetMob.getDescription().copy()
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(ChatFormatting.GRAY + " (" + lang.format("safari.approach_distance", range) + ")")));
    }

    private void checkPlayers() {
        List<ServerPlayer> players = participants();
        for (ServerPlayer player : players) {
            // A player scores at most once per round.
            if (foundPlayers.contains(player.getUUID())) continue;
            if (!canScore(player)) continue;

            // Searches the player's bounding box grown by range blocks on every side, matching
            // only living entities of the target type.
            List<LivingEntity> nearby = player.level().getEntitiesOfClass(
                    LivingEntity.class,
                    player.getBoundingBox().inflate(range),
                    e -> e.getType() == targetMob && e.isAlive()
            );

            if (nearby.isEmpty()) continue;

            foundPlayers.add(player.getUUID());
            int rank = foundPlayers.size();
            // Ranks 1, 2 and 3 give 3, 2 and 1 points; the round closes by rank 3, so no lower
            // rank is reached.
            int points = 4 - rank; // 1st=3pts, 2nd=2pts, 3rd=1pt
            playerScores.merge(player.getUUID(), points, Integer::sum);

            broadcastMessage(Component.literal(ChatFormatting.GREEN + player.getGameProfile().name()
                            + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("safari.photographed") + " ")
                    .append(targetMob.getDescription())
                    .append(Component.literal(ChatFormatting.GOLD + " #" + rank + pointsGain(points))));

            // The round ends once three players have found the mob, or once every current
            // participant has when there are fewer than three: with two participants, the second
            // finder ends it.
            if (rank >= Math.min(3, players.size())) {
                endRound();
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(round, "game.rounds_played");
    }
}
