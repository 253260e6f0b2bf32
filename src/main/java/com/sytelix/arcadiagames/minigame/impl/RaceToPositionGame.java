/*
 * Picks a target point in one dimension that participants occupy at start, and scores the first
 * three players to reach it with 3, 2 and 1 points. onStart chooses the dimension at random among
 * occupied ones, puts the target on a ring around the average position of the players there, and
 * clamps it inside the world border. onTick checks distances every CHECK_INTERVAL ticks. It ends
 * the game at the third arrival, or when no unfinished participant remains. finishedPlayers keeps
 * arrival order, and its size gives each arrival's rank.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

public class RaceToPositionGame extends Minigame {

    private static final int CHECK_INTERVAL = 10;
    private static final Random RANDOM = new Random();

    private final Set<UUID> finishedPlayers = new LinkedHashSet<>();
    private ResourceKey<Level> targetDimension;
    private int targetX;
    private int targetZ;
    private int reachDistance;

    public RaceToPositionGame() {
        super("Race to Position", 600);
    }

    @Override
    protected void onStart() {
        finishedPlayers.clear();

        ArcadiaConfig config = ArcadiaGames.getConfig();
        int range = config.getInt("race_position_range", 100, 10000);
        // The reach radius is capped at a quarter of the range. For example, range 100 allows at
        // most 25 blocks.
        reachDistance = Math.min(config.getInt("race_reach_distance", 1, 100), range / 4);

        registerParticipants();
        List<ServerPlayer> players = participants();

        // Pick the dimension of a random player and place the target around
        // the players in that dimension.
        Set<ResourceKey<Level>> occupied = new LinkedHashSet<>();
        for (ServerPlayer player : players) {
            occupied.add(player.level().dimension());
        }
        // Choosing from the set of dimensions gives each occupied dimension the same chance,
        // whatever the number of players in it.
        targetDimension = new ArrayList<>(occupied).get(RANDOM.nextInt(occupied.size()));

        double centerX = 0;
        double centerZ = 0;
        int inDimension = 0;
        for (ServerPlayer player : players) {
            if (player.level().dimension() == targetDimension) {
                centerX += player.getX();
                centerZ += player.getZ();
                inDimension++;
            }
        }
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The offset falls between range/2 and range. For example, range 1000 puts the target 500
        // to 1000 blocks from the centre.
        double distance = range / 2.0 + RANDOM.nextDouble() * (range / 2.0);
        // inDimension is at least 1 here, because targetDimension was taken from one of these same
        // players.
        targetX = Mth.floor(centerX / inDimension + Math.cos(angle) * distance);
        targetZ = Mth.floor(centerZ / inDimension + Math.sin(angle) * distance);

        // Keep the target inside the world border.
        ServerLevel level = server.getLevel(targetDimension);
        if (level != null) {
            WorldBorder border = level.getWorldBorder();
            // Each axis is kept 16 blocks inside the border edges, then floored back to a block
            // coordinate.
            targetX = Mth.floor(Mth.clamp(targetX, border.getMinX() + 16.0, border.getMaxX() - 16.0));
            targetZ = Mth.floor(Mth.clamp(targetZ, border.getMinZ() + 16.0, border.getMaxZ() - 16.0));
        }

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("race.reach_position") + " "
                + ChatFormatting.AQUA + "X=" + targetX + " Z=" + targetZ
                + ChatFormatting.YELLOW + " " + lang.get("race.in_world") + " "
                + ChatFormatting.GREEN + dimensionName(targetDimension)
                + ChatFormatting.YELLOW + " (" + lang.get("race.within_radius") + " " + reachDistance + " "
                + lang.get("race.blocks") + ")");
        broadcastMessage(ChatFormatting.GRAY + lang.get("race.scoring_info"));
    }

    @Override
    protected void onTick() {
        // Distances are only checked every 10 ticks.
        if (ticksElapsed % CHECK_INTERVAL != 0) return;

        int stillRacing = 0;
        for (ServerPlayer player : participants()) {
            if (finishedPlayers.contains(player.getUUID())) continue;
            stillRacing++;

            // Players in another dimension, or failing canScore, still count as racing but cannot
            // finish on this check.
            if (player.level().dimension() != targetDimension || !canScore(player)) continue;

            double dx = player.getX() - targetX;
            double dz = player.getZ() - targetZ;
            // Squared distances are compared to avoid a square root. For example, reach 5 means
            // dx² + dz² ≤ 25.
            if (dx * dx + dz * dz <= reachDistance * reachDistance) {
                finishedPlayers.add(player.getUUID());
                stillRacing--;
                int rank = finishedPlayers.size();
                // Rank 1 gets 3 points, rank 2 gets 2, rank 3 gets 1. put replaces any earlier
                // score.
                playerScores.put(player.getUUID(), 4 - rank); // 3, 2, 1
                broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name()
                        + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().format("race.arrived", rank));
                if (rank >= 3) {
                    // Returning right after stop ends the loop, so no further player is checked or
                    // scored.
                    stop();
                    return;
                }
            }
        }

        // Also covers games with fewer than three participants once all of them have arrived.
        if (stillRacing == 0) {
            stop();
        }
    }

    @Override
    protected void onStop() {
    }

    /**
     * Any dimension other than the three vanilla ones gets the unknown label.
     */
    private static String dimensionName(ResourceKey<Level> dimension) {
        LangManager lang = ArcadiaGames.getLangManager();
        if (dimension == Level.OVERWORLD) return lang.get("race.overworld");
        if (dimension == Level.NETHER) return lang.get("race.nether");
        if (dimension == Level.END) return lang.get("race.end");
        return lang.get("race.unknown");
    }
}
