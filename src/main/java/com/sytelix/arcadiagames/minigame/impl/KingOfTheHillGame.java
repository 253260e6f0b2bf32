/*
 * Runs a game around a moving zone. placeZone picks the dimension holding the most participants
 * and centers a circular zone at a random offset from their average position. It snaps the zone to
 * the ground when it can and restarts the move countdown. onTick counts that timer down every
 * tick. Once a second it draws the ring, gives points to participants inside the zone and sends
 * each participant an action-bar line with their status and score. The level field also marks
 * whether a zone exists; while it is null nothing is drawn or scored.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * King of the Hill: a marked zone moves around the map. Each second, players
 * standing inside it at roughly the zone's altitude gain points; a player
 * alone in the zone scores double, otherwise everyone inside scores one. The
 * ring of particles is redrawn every second.
 */
public class KingOfTheHillGame extends Minigame {

    /**
     * Number of particles in the ring, one every 15 degrees.
     */
    private static final int RING_POINTS = 24;

    /** Maximum altitude gap between a player and the zone to count as inside. */
    private static final double MAX_HEIGHT_GAP = 16;

    private static final Random RANDOM = new Random();

    /**
     * Dimension of the current zone; only players in this level can score.
     */
    private ServerLevel level;
    private double zoneX;
    private double zoneY;
    private double zoneZ;
    private double radius;
    private int moveTicks;
    private int moveRange;
    /**
     * Ticks left before placeZone moves the zone; reset to moveTicks on every placement.
     */
    private int timer;

    public KingOfTheHillGame() {
        super("King of the Hill", 300);
    }

    @Override
    protected boolean showsScoreOnActionBar() {
        return false;
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();
        radius = config.getInt("king_of_the_hill_radius", 2, 50);
        // Configured in seconds and converted to ticks at 20 ticks per second.
        moveTicks = 20 * config.getInt("king_of_the_hill_move_seconds", 10, 600);
        moveRange = config.getInt("king_of_the_hill_move_range", 5, 500);
        level = null;
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("hill.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("hill.hint"));
        placeZone();
    }

    /** Moves the zone near the participants of the dimension holding most of them. */
    private void placeZone() {
        Map<ServerLevel, List<ServerPlayer>> byLevel = new HashMap<>();
        for (ServerPlayer player : participants()) {
            if (player.level() instanceof ServerLevel playerLevel) {
                byLevel.computeIfAbsent(playerLevel, key -> new ArrayList<>()).add(player);
            }
        }
        List<ServerPlayer> group = null;
        for (Map.Entry<ServerLevel, List<ServerPlayer>> entry : byLevel.entrySet()) {
            // The comparison is strict, so on a tie the dimension reached first in HashMap
            // iteration order wins.
            if (group == null || entry.getValue().size() > group.size()) {
                group = entry.getValue();
                level = entry.getKey();
            }
        }
        // The timer is reset even when no participant is found, so placement is retried after
        // another full move period. In that case level and the zone coordinates keep their
        // previous values.
        timer = moveTicks;
        if (group == null) {
            return;
        }

        // The center of gravity of the dimension's participants is the
        // starting point of the move
        double sumX = 0;
        double sumY = 0;
        double sumZ = 0;
        for (ServerPlayer player : group) {
            sumX += player.getX();
            sumY += player.getY();
            sumZ += player.getZ();
        }
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The offset is 40 to 100 percent of moveRange; with moveRange 100 the zone lands 40 to
        // 100 blocks from the group's average position.
        double offset = moveRange * (0.4 + RANDOM.nextDouble() * 0.6);
        zoneX = sumX / group.size() + Math.cos(angle) * offset;
        zoneZ = sumZ / group.size() + Math.sin(angle) * offset;
        zoneY = sumY / group.size();

        int blockX = (int) Math.floor(zoneX);
        int blockZ = (int) Math.floor(zoneZ);
        // The ground height is only looked up in loaded chunks of dimensions without a ceiling;
        // otherwise zoneY stays at the group's average height.
        if (level.hasChunk(blockX >> 4, blockZ >> 4) && !level.dimensionType().hasCeiling()) {
            int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
            // A heightmap value equal to the level's minimum Y means the column has no blocking
            // block, so the average height is kept.
            if (ground > level.getMinY()) {
                zoneY = ground;
            }
        }
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.AQUA + lang.format("hill.zone_at", blockX, (int) zoneY, blockZ));
        for (ServerPlayer player : participants()) {
            GameSounds.signal(player);
        }
    }

    @Override
    protected void onTick() {
        // The countdown runs every tick, so the zone moves exactly moveTicks ticks after its last
        // placement.
        if (--timer <= 0) {
            placeZone();
        }
        if (level == null || ticksElapsed % 20 != 0) {
            return;
        }
        drawRing();
        List<ServerPlayer> inside = new ArrayList<>();
        for (ServerPlayer player : participants()) {
            if (isInside(player)) {
                inside.add(player);
            }
        }
        for (ServerPlayer player : inside) {
            // A lone player in the zone scores 2 per second, while each of two or more scores 1.
            addPoints(player.getUUID(), inside.size() == 1 ? 2 : 1);
        }
        showWay(inside);
    }

    private boolean isInside(ServerPlayer player) {
        if (player.level() != level || !canScore(player)) {
            return false;
        }
        double dx = player.getX() - zoneX;
        double dz = player.getZ() - zoneZ;
        // The zone is a vertical cylinder: the horizontal distance must be within the radius, and
        // the altitude gap may be up to 16 blocks either way.
        return dx * dx + dz * dz <= radius * radius
                && Math.abs(player.getY() - zoneY) <= MAX_HEIGHT_GAP;
    }

    private void drawRing() {
        for (int i = 0; i < RING_POINTS; i++) {
            double angle = Math.PI * 2 * i / RING_POINTS;
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    zoneX + Math.cos(angle) * radius, zoneY + 0.5, zoneZ + Math.sin(angle) * radius,
                    1, 0, 0.2, 0, 0);
        }
    }

    private void showWay(List<ServerPlayer> inside) {
        LangManager lang = ArcadiaGames.getLangManager();
        String scoreLabel = lang.get("game.your_score");
        for (ServerPlayer player : participants()) {
            int points = playerScores.getOrDefault(player.getUUID(), 0);
            String line;
            if (inside.contains(player)) {
                line = ChatFormatting.GREEN
                        + lang.get(inside.size() == 1 ? "hill.you_are_king" : "hill.in_zone");
            } else if (player.level() != level) {
                line = ChatFormatting.GRAY + lang.get("hill.wrong_dimension");
            } else {
                double dx = player.getX() - zoneX;
                double dz = player.getZ() - zoneZ;
                // The distance shown is horizontal only and truncated to whole blocks.
                line = ChatFormatting.YELLOW
                        + lang.format("hill.zone_distance", (int) Math.sqrt(dx * dx + dz * dz),
                                (int) zoneX, (int) zoneZ);
            }
            player.sendOverlayMessage(Component.literal(line + ChatFormatting.GRAY
                    + " | " + scoreLabel + " " + ChatFormatting.WHITE + points));
        }
    }

    @Override
    protected void onStop() {
        // A null level makes onTick skip drawing and scoring.
        level = null;
        showStandings("hill.leaderboard", "game.pts");
    }
}
