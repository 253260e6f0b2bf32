/*
 * Runs repeated reaction rounds driven by one tick countdown. onStart loads the delays and the
 * accepted word set, then onTick moves PAUSE → WAITING → DRAW → PAUSE each time the timer reaches
 * zero. onPlayerChat compares cleaned chat against the word set: during WAITING a match is a
 * one-time point loss, and during DRAW it awards podium points. The falseStarts and winners sets
 * are cleared when a PAUSE ends, so they only ever describe the current round. A DRAW can also end
 * early through closeRound once enough players have won.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Quick Draw: a word is revealed after a random pause. The first three players to type
 * it in chat score podium points. Typing before the reveal is a false start costing a point.
 */
public class QuickDrawGame extends Minigame {

    private enum Phase { PAUSE, WAITING, DRAW }

    private static final Random RANDOM = new Random();
    /** Quiet pause before each round. */
    private static final int PAUSE_TICKS = 80;

    private final Set<UUID> falseStarts = new HashSet<>();
    private final List<UUID> winners = new ArrayList<>();

    private Set<String> words = Set.of();
    private Phase phase;
    private int timer;
    private int rounds;

    private int minDelay;
    private int maxDelay;
    private int answerTicks;

    public QuickDrawGame() {
        super("Quick Draw", 180);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();
        // Config values are seconds and are converted to ticks at 20 per second.
        minDelay = 20 * config.getInt("quick_draw_min_delay_seconds", 1, 60);
        // maxDelay is raised to at least minDelay so the nextInt bound in onTick stays positive.
        // For example, min 5s (100) and max 3s (60) become 100 and 100, and nextInt(1) always
        // returns 0.
        maxDelay = Math.max(minDelay, 20 * config.getInt("quick_draw_max_delay_seconds", 1, 120));
        answerTicks = 20 * config.getInt("quick_draw_answer_seconds", 2, 30);
        // Accept the classic "pan" and "bang" triggers as well as the translated word.
        words = new HashSet<>(List.of("pan", "bang"));
        // The translated word is cleaned the same way chat is cleaned in onPlayerChat, so both
        // sides compare in the same form. An empty result is not added.
        String ownWord = AnswerMatcher.clean(lang.get("quickdraw.word"));
        if (!ownWord.isEmpty()) {
            words.add(ownWord);
        }
        falseStarts.clear();
        winners.clear();
        rounds = 0;
        phase = Phase.PAUSE;
        // The first round starts after PAUSE_TICKS, which is four seconds at 20 ticks per second.
        timer = PAUSE_TICKS;
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("quickdraw.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.format("quickdraw.hint", lang.get("quickdraw.word")));
    }

    @Override
    protected void onTick() {
        // The counter is decremented before the test, so with timer = 80 the phase switch runs on
        // the 80th call.
        if (--timer > 0) {
            return;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        switch (phase) {
            case PAUSE -> {
                rounds++;
                falseStarts.clear();
                winners.clear();
                phase = Phase.WAITING;
                // Both bounds are inclusive. With min 20 and max 100 this is 20 + nextInt(81),
                // giving 20 to 100 ticks.
                timer = minDelay + RANDOM.nextInt(maxDelay - minDelay + 1);
                broadcastMessage(ChatFormatting.GRAY + lang.get("quickdraw.ready"));
            }
            case WAITING -> {
                phase = Phase.DRAW;
                timer = answerTicks;
                String word = lang.get("quickdraw.word");
                Component title = Component.literal(ChatFormatting.RED.toString() + ChatFormatting.BOLD
                        + word.toUpperCase(lang.locale()));
                Component subtitle = Component.literal(ChatFormatting.YELLOW + lang.get("quickdraw.type_it"));
                for (ServerPlayer player : participants()) {
                    showTitle(player, title, subtitle, 0, 30, 10);
                    GameSounds.signal(player);
                }
                broadcastMessage(ChatFormatting.RED.toString() + ChatFormatting.BOLD
                        + lang.format("quickdraw.draw", word));
            }
            case DRAW -> closeRound();
            default -> {
            }
        }
    }

    /**
     * Reached both from the DRAW timeout and from an early finish in onPlayerChat. The too-slow
     * message is only sent when nobody won the round.
     */
    private void closeRound() {
        if (winners.isEmpty()) {
            broadcastMessage(ChatFormatting.GRAY + ArcadiaGames.getLangManager().get("quickdraw.too_slow"));
        }
        phase = Phase.PAUSE;
        timer = PAUSE_TICKS;
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // A matching word sent during PAUSE passes this check but fits neither branch below, so it
        // is ignored.
        if (!words.contains(AnswerMatcher.clean(message))) {
            return;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        UUID id = player.getUUID();
        if (phase == Phase.WAITING) {
            // Set.add returns false for a repeat, so a player loses at most one point per round.
            // That player is then barred from winning the following DRAW.
            if (falseStarts.add(id)) {
                addPoints(id, -1);
                GameSounds.failure(player);
                sendMessage(player, ChatFormatting.RED + lang.get("quickdraw.false_start"));
            }
        } else if (phase == Phase.DRAW && !falseStarts.contains(id) && !winners.contains(id)) {
            winners.add(id);
            // winners.size() is the 1-based finishing place. For example, the second correct
            // player passes 2.
            int points = GameRules.podiumPoints(winners.size());
            addPoints(id, points);
            GameSounds.success(player);
            broadcastMessage(ChatFormatting.GREEN + lang.format("quickdraw.won",
                    player.getGameProfile().name(), winners.size(), points));
            // The round ends after the third winner, or sooner when every participant has won.
            // With two participants, it ends once both have typed the word.
            if (winners.size() >= 3 || winners.size() >= participants().size()) {
                closeRound();
            }
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(rounds, "game.rounds_played");
        showStandings("quickdraw.leaderboard", "game.pts");
    }
}
