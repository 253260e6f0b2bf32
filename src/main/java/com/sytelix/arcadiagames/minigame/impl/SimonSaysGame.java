/*
 * Runs a Simon Says loop in which onTick switches between a pause and an open round, both counted
 * down by one shared timer. openRound picks an action and whether it is a real order or a trap,
 * snapshots each participant's position, view and jump count into a Track, and announces the
 * order. sample updates those Tracks every SAMPLE_TICKS ticks, and closeRound takes one last
 * sample and passes the outcome to GameRules.simonPoints for scoring. lastActiveRound persists
 * across rounds, while tracks is rebuilt at every opening, so a player without a Track is skipped
 * until the next round.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;

/**
 * Simon Says — do what Simon asks, ignore otherwise!
 * Orders are detected by real gameplay checks (sneak, jump, look, move, sprint,
 * punch), NOT chat or commands.
 */
public class SimonSaysGame extends Minigame {

    /** Sample interval (ticks). */
    private static final int SAMPLE_TICKS = 2;
    /** Floor for how long a player gets to react (ticks). */
    private static final int MIN_WINDOW_TICKS = 40;
    /** Movement counted as the MOVE action. */
    private static final double MOVE_DISTANCE_SQR = 9.0;      // > 3 blocks
    /** Looking this many degrees is the LOOK_UP / LOOK_DOWN action. */
    private static final float LOOK_ANGLE = 45.0f;
    /** Ticks after a trap opens where doing nothing is still fine (just walking over). */
    private static final int REACTION_TICKS = 10;

    /**
     * Per-player state for one round: the start fields are the baseline for JUMP and MOVE, the
     * last fields feed the activity check between samples, and wasDoing records whether the action
     * was already under way when the round opened.
     */
    private static final class Track {
        boolean wasDoing;
        boolean did;            // performed the ordered action in this window
        int jumpsAtStart;
        double startX, startZ;
        double lastX, lastZ;
        float lastYaw, lastPitch;
    }

    private static final Random RANDOM = new Random();

    private final Map<UUID, Track> tracks = new HashMap<>();
    /** Last round in which each player showed ANY activity (local to this game). */
    private final Map<UUID, Integer> lastActiveRound = new HashMap<>();

    /**
     * Last drawn action; the do-while in openRound rejects a repeat of it, and while it is null,
     * as before the first draw, any action is accepted.
     */
    private GameRules.SimonAction action;
    private boolean simonSays;
    private boolean roundOpen;
    private int rounds;

    /**
     * Counts down the pause or the open round; onTick decrements before testing, so a value of N
     * switches state on the Nth following tick.
     */
    private int timer;

    private int windowTicks;
    private int pauseTicks;
    private int roundTicks;

    public SimonSaysGame() {
        super("Simon Says", 240);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();

        // Config values are in seconds; multiplying by 20 turns them into server ticks.
        windowTicks = 20 * config.getInt("simon_says_action_seconds", 2, 20);
        pauseTicks = 20 * config.getInt("simon_says_pause_seconds", 1, 20);
        tracks.clear();
        lastActiveRound.clear();
        roundOpen = false;
        rounds = 0;
        // The game opens in the pause state, so the first order appears after one pause length.
        timer = pauseTicks;

        registerParticipants();

        broadcastMessage(ChatFormatting.GOLD + lang.get("simon.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("simon.hint"));
    }

    @Override
    protected void onTick() {
        if (roundOpen && ticksElapsed % SAMPLE_TICKS == 0) {
            sample();
        }
        if (--timer > 0) return;
        if (roundOpen) closeRound();
        else openRound();
    }

    private void openRound() {
        LangManager lang = ArcadiaGames.getLangManager();

        // New random action, never the same twice in a row.
        GameRules.SimonAction[] all = GameRules.SimonAction.values();
        GameRules.SimonAction next;
        do {
            next = all[RANDOM.nextInt(all.length)];
        } while (next == action);
        action = next;

        // Orders are the norm; traps keep everyone honest.
        simonSays = RANDOM.nextInt(100) < 70;
        roundOpen = true;
        rounds++;
        // Each round takes two ticks off the window until it reaches the floor: with a 5-second
        // setting (100 ticks), round 1 lasts 98 ticks, and round 30 and later last
        // MIN_WINDOW_TICKS (40).
        timer = Math.max(MIN_WINDOW_TICKS, windowTicks - rounds * 2);   // speeds up
        roundTicks = timer;

        tracks.clear();
        for (ServerPlayer player : participants()) {
            Track track = new Track();
            track.jumpsAtStart = jumps(player);
            track.startX = player.getX();
            track.startZ = player.getZ();
            track.lastX = player.getX();
            track.lastZ = player.getZ();
            track.lastYaw = player.getYRot();
            track.lastPitch = player.getXRot();
            // Captures whether the player was already doing the action when it was announced;
            // closeRound passes this to GameRules.simonPoints together with did.
            track.wasDoing = doing(player, track);
            tracks.put(player.getUUID(), track);
        }

        String order = lang.get(action.langKey());
        String said = lang.get("simon.says");

        Component title = Component.literal(ChatFormatting.AQUA + "" + ChatFormatting.BOLD + order);
        // Traps get an empty subtitle, so the only visible difference between an order and a trap
        // is whether the green "Simon says" line appears.
        Component subtitle = Component.literal(simonSays ? ChatFormatting.GREEN + said : "");
        for (ServerPlayer player : participants()) {
            showTitle(player, title, subtitle, 0, 30, 5);
            GameSounds.tick(player);
        }
        broadcastMessage(simonSays
                ? ChatFormatting.GREEN + said + " " + ChatFormatting.AQUA + order
                : ChatFormatting.AQUA + order);
    }

    /** Every SAMPLE_TICKS ticks: record what each player did since the last sample. */
    private void sample() {
        // Ticks since the round opened; timer is set to roundTicks on opening and only falls from
        // there.
        int sinceOpen = roundTicks - timer;
        for (ServerPlayer player : participants()) {
            Track track = tracks.get(player.getUUID());
            if (track == null) continue;

            noteActivity(player, track);

            // Right after a trap opens, keep moving the baseline so players still
            // finishing what they were doing aren't caught by it.
            if (!simonSays && sinceOpen < REACTION_TICKS) {
                // Only the jump and move baselines need moving here; state-based actions such as
                // sneak or look are simply not checked, because the continue skips the test below.
                track.jumpsAtStart = jumps(player);
                track.startX = player.getX();
                track.startZ = player.getZ();
                continue;
            }

            // did is latched: once set it stays true, so stopping the action later in the window
            // does not undo it.
            if (!track.did && doing(player, track)) {
                track.did = true;
            }
        }
    }

    /**
     * Marks the player active for the current round if they moved horizontally or turned more than
     * half a degree since the previous sample, then stores the new position and view for the next
     * comparison.
     */
    private void noteActivity(ServerPlayer player, Track track) {
        if (player.getX() != track.lastX || player.getZ() != track.lastZ
                || Math.abs(player.getYRot() - track.lastYaw) > 0.5f
                || Math.abs(player.getXRot() - track.lastPitch) > 0.5f) {
            lastActiveRound.put(player.getUUID(), rounds);
        }
        track.lastX = player.getX();
        track.lastZ = player.getZ();
        track.lastYaw = player.getYRot();
        track.lastPitch = player.getXRot();
    }

    private boolean doing(ServerPlayer player, Track track) {
        return switch (action) {
            case SNEAK -> player.isShiftKeyDown();
            case JUMP -> jumps(player) > track.jumpsAtStart;
            // Minecraft pitch is negative when looking up and positive when looking down, so each
            // check needs more than 45 degrees away from level.
            case LOOK_UP -> player.getXRot() < -LOOK_ANGLE;
            case LOOK_DOWN -> player.getXRot() > LOOK_ANGLE;
            case SPRINT -> player.isSprinting();
            case MOVE -> {
                double dx = player.getX() - track.startX;
                double dz = player.getZ() - track.startZ;
                // Horizontal distance only, compared squared: offsets of 2 and 2 give 8 and fail,
                // while 3 and 1 give 10 and pass the 9.0 limit.
                yield dx * dx + dz * dz > MOVE_DISTANCE_SQR;
            }
            case PUNCH -> player.swinging;
        };
    }

    private static int jumps(ServerPlayer player) {
        // Reads the player's running jump statistic; JUMP is detected by comparing it to the count
        // stored at the baseline.
        return player.getStats().getValue(Stats.CUSTOM.get(Stats.JUMP));
    }

    private void closeRound() {
        LangManager lang = ArcadiaGames.getLangManager();
        sample();   // catch an action performed on the final tick

        int caught = 0;
        int right = 0;
        for (ServerPlayer player : participants()) {
            Track track = tracks.get(player.getUUID());
            if (track == null) continue;

            // Active means activity in this round or the one before: when round 5 closes, a player
            // last seen moving in round 4 counts, while one last seen in round 3 does not.
            boolean active = lastActiveRound.getOrDefault(player.getUUID(), -1) >= rounds - 1;
            int points = GameRules.simonPoints(simonSays, track.did, track.wasDoing, active);

            addPoints(player.getUUID(), points);
            // Positive points count toward the order result and negative points toward the trap
            // result; zero points trigger neither a sound nor a message.
            if (points > 0) {
                right++;
                GameSounds.success(player);
            } else if (points < 0) {
                caught++;
                GameSounds.failure(player);
                sendMessage(player, ChatFormatting.RED + lang.get("simon.caught"));
            }
        }

        broadcastMessage(ChatFormatting.GRAY + (simonSays
                ? lang.format("simon.result_order", right)
                : lang.format("simon.result_trap", caught)));

        roundOpen = false;
        timer = pauseTicks;
    }

    @Override
    protected void onStop() {
        tracks.clear();
        lastActiveRound.clear();
        broadcastCount(rounds, "game.rounds_played");
        showStandings("simon.leaderboard", "game.pts");
    }
}
