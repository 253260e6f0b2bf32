/*
 * Runs rounds in which a generated sequence is shown to participants as a title and they must type
 * it back in chat. onTick counts timer down and, at zero, moves through PAUSE, SHOW and ANSWER,
 * with closeRound returning to PAUSE. onPlayerChat also calls closeRound early once every
 * participant has tried. Each player gets one attempt per round, and a correct answer earns points
 * based on the current length. The length grows by one after any round with at least one solver,
 * capped at MAX_LENGTH.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Memory Sequence: a digit sequence is flashed on-screen via a title, then
 * players have a short window to type it back. The sequence grows longer after
 * each round somebody gets right, up to MAX_LENGTH digits.
 */
public class MemorySequenceGame extends Minigame {

    private static final int PAUSE_TICKS = 60; // 3 seconds between rounds
    private static final int MAX_LENGTH = 15;
    private enum Phase { PAUSE, SHOW, ANSWER }
    private static final Random RANDOM = new Random();

    /**
     * UUIDs that have answered this round, right or wrong; cleared when a new sequence is drawn.
     */
    private final Set<UUID> attempted = new HashSet<>();
    private Phase phase;
    private String sequence = "";
    private int length;
    private int timer;
    private int rounds;
    private int solved;
    private int showTicks;
    private int answerTicks;

    public MemorySequenceGame() {
        super("Memory Sequence", 240);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();
        this.length = config.getInt("memory_start_length", 2, MAX_LENGTH);
        this.showTicks = 20 * config.getInt("memory_show_seconds", 1, 20);
        this.answerTicks = 20 * config.getInt("memory_answer_seconds", 3, 60);
        this.attempted.clear();
        this.sequence = "";
        this.rounds = 0;
        this.solved = 0;
        this.phase = Phase.PAUSE;
        // With the timer at PAUSE_TICKS, the first sequence appears on the 60th tick.
        this.timer = PAUSE_TICKS;

        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("memory.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("memory.hint"));
    }

    @Override
    protected void onTick() {
        // Pre-decrement: a timer set to N triggers the phase change on the Nth tick after it was
        // set.
        if (--timer > 0) return;
        LangManager lang = ArcadiaGames.getLangManager();

        switch (phase) {
            case PAUSE -> {
                rounds++;
                // solved and attempted are reset here, before the new sequence, so results from
                // the previous round don't carry over.
                this.solved = 0;
                this.attempted.clear();
                this.sequence = GameRules.memorySequence(length, RANDOM);
                this.phase = Phase.SHOW;
                this.timer = showTicks;

                Component title = Component.literal(ChatFormatting.AQUA + "" + ChatFormatting.BOLD
                        + GameRules.spaced(sequence));
                Component subtitle = Component.literal(ChatFormatting.GRAY + lang.get("memory.remember"));
                for (ServerPlayer player : participants()) {
                    // Zero fade-in and fade-out keep the title on screen for exactly the show
                    // window.
                    showTitle(player, title, subtitle, 0, showTicks, 0);
                    GameSounds.signal(player);
                }
            }
            case SHOW -> {
                this.phase = Phase.ANSWER;
                this.timer = answerTicks;
                broadcastMessage(ChatFormatting.YELLOW
                        + lang.format("memory.type_it", length));
            }
            case ANSWER -> closeRound();
        }
    }

    private void closeRound() {
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GRAY
                + lang.format("memory.was", GameRules.spaced(sequence), solved));

        // A round with no solver keeps the same length, so difficulty rises only after a success.
        if (solved > 0 && length < MAX_LENGTH) {
            length++;
        }

        this.phase = Phase.PAUSE;
        this.timer = PAUSE_TICKS;
    }

    @Override
    public boolean hidesChat(ServerPlayer player, String message) {
        // Hiding applies only in the answer window and only to messages that clean to all digits,
        // so ordinary chat stays visible while answers stay private.
        if (phase != Phase.ANSWER) return false;
        String typed = AnswerMatcher.clean(message);
        return !typed.isEmpty() && typed.chars().allMatch(Character::isDigit);
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        if (phase != Phase.ANSWER) return;
        String typed = AnswerMatcher.clean(message);
        if (typed.isEmpty() || !typed.chars().allMatch(Character::isDigit)) return;

        // add returns false for a UUID already present, so a second message from the same player
        // is dropped even if it would be right.
        if (!attempted.add(player.getUUID())) return; // one shot per round

        if (typed.equals(sequence)) {
            solved++;
            // With length 4, the first correct player gets 5 points and later ones get 4.
            int pts = solved == 1 ? length + 1 : length; // first solver gets a bonus point
            int total = addPoints(player.getUUID(), pts);
            GameSounds.success(player);
            sendMessage(player, ChatFormatting.GREEN
                    + ArcadiaGames.getLangManager().format("memory.right", total));
        } else {
            GameSounds.failure(player);
            sendMessage(player, ChatFormatting.RED + ArcadiaGames.getLangManager().get("memory.wrong"));
        }

        // Once every participant has used their attempt, the round ends without waiting for the
        // timer. closeRound resets the phase and timer, so onTick carries on with the pause.
        if (attempted.size() >= participants().size()) {
            closeRound();
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(rounds, "game.rounds_played");
        showStandings("memory.leaderboard", "game.pts");
    }
}
