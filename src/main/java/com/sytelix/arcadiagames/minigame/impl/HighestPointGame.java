package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Highest Point: everyone leaves from the ground, and the highest point
 * reached above it during the game wins. The altitude is counted in blocks
 * (gain since the start), and a new record is told to the player every X
 * blocks (configurable).
 */
public class HighestPointGame extends Minigame {

    /** Starting point of a player: dimension + Y of the grounding. */
    private record Climb(ResourceKey<Level> dimension, int startY) {}

    private final Map<UUID, Climb> climbs = new HashMap<>();
    private final Map<UUID, Integer> lastNotified = new HashMap<>();
    private int notifyEvery;

    public HighestPointGame() {
        super("Highest Point", 300);
    }

    @Override
    protected void onStart() {
        climbs.clear();
        lastNotified.clear();
        notifyEvery = ArcadiaGames.getConfig().getInt("highest_point_notify_interval", 1, 1000);
        registerParticipants();
        for (ServerPlayer player : participants()) {
            // The position is saved before the teleport, so restorePositions() returns players to
            // where they stood, not to the ground.
            ArcadiaGames.getPlayerStateManager().savePosition(player);
            teleportToGround(player);
            climbs.put(player.getUUID(),
                new Climb(player.level().dimension(), player.getBlockY()));
        }
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("highest.climb_high"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("highest.hint"));
    }

    /** Puts the player on the highest motion-blocking block at their position. */
    private void teleportToGround(ServerPlayer player) {
        ServerLevel level = player.level();
        if (level.dimensionType().hasCeiling()) {
            // There the heightmap would reach the roof of the dimension.
            return; // dimensions with a ceiling: the player stays in place
        }
        BlockPos at = player.blockPosition();
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ());
        // Adding 0.5 centres the player on the block.
        player.teleportTo(level, at.getX() + 0.5, y, at.getZ() + 0.5,
            Set.of(), player.getYRot(), player.getXRot(), true);
    }

    @Override
    protected void onTick() {
        // Heights are checked once per second, so a peak held for less than a second can be
        // missed.
        if (ticksElapsed % 20 != 0) return;
        for (ServerPlayer player : participants()) {
            UUID id = player.getUUID();
            Climb climb = climbs.get(id);
            if (climb == null || player.level().dimension() != climb.dimension() || !canScore(player)) {
                continue; // unknown, in another dimension or unable to score: no progress
            }
            int gained = player.getBlockY() - climb.startY();
            // The score only ever rises. Coming back down keeps the record.
            if (gained > playerScores.getOrDefault(id, 0)) {
                playerScores.put(id, gained); // record of the highest point
                // For example, with an interval of 5, messages come at 5, then at 10 or more. A
                // jump from 5 to 13 gives a message at 13, and the next one comes at 18.
                if (gained >= lastNotified.getOrDefault(id, 0) + notifyEvery) {
                    lastNotified.put(id, gained);
                    sendMessage(player, ChatFormatting.GREEN
                        + ArcadiaGames.getLangManager().format("highest.new_record", gained));
                }
            }
        }
        // The standings are also shown every minute during play.
        if (ticksElapsed % 1200 == 0) {
            showStandings("highest.leaderboard", "race.blocks");
        }
    }

    @Override
    protected void onStop() {
        showStandings("highest.leaderboard", "race.blocks");
        restorePositions();
    }
}
