/*
 * Posts a phrase each round and scores players whose chat message, cleaned with
 * AnswerMatcher.cleanPhrase, equals the cleaned phrase. Phrases come from GameContent for the
 * current language and are used in shuffled order, with a reshuffle after each full pass. timer
 * counts both the answer window and the ROUND_COOLDOWN pause, and roundActive tells them apart. A
 * round ends either on timeout in onTick or, in onPlayerChat, once roundNeeded players have
 * echoed. If no usable phrase exists, onStart cancels before any round starts.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Echo chamber: a phrase is given; the first players to repeat it in chat
 * score. Phrases are reshuffled once all have been used, with a short
 * pause between rounds.
 */
public class EchoChamberGame extends Minigame {

    private static final int ROUND_COOLDOWN = 80;
    private static final Random RANDOM = new Random();

    /**
     * Holds only phrases whose cleaned form is non-empty, so an empty cleaned chat message can
     * never match currentAnswer.
     */
    private final List<String> shuffled = new ArrayList<>();
    private int currentIndex;
    private String currentPhrase;
    /**
     * The cleaned phrase is computed once per round, so each chat message only needs its own
     * cleaning before comparison.
     */
    private String currentAnswer;
    private boolean roundActive;
    private int timer;
    private int roundTimeout;
    private int phrasesGiven;
    private final Set<UUID> roundEchoes = new HashSet<>();
    /**
     * Number of echoes that closes a round early: the participant count clamped to 1..3. With 2
     * participants, the round ends once both have echoed.
     */
    private int roundNeeded = 1;

    public EchoChamberGame() {
        super("Echo Chamber", 240);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();
        shuffled.clear();
        for (String phrase : GameContent.echoPhrases(lang.getLanguage())) {
            if (!AnswerMatcher.cleanPhrase(phrase).isEmpty()) {
                shuffled.add(phrase);
            }
        }
        if (shuffled.isEmpty()) {
            cancelForNoContent();
            return;
        }
        Collections.shuffle(shuffled, RANDOM);
        roundTimeout = 20 * ArcadiaGames.getConfig().getInt("echo_round_seconds", 5, 120);
        currentIndex = 0;
        phrasesGiven = 0;
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("echo.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("echo.hint"));
        nextPhrase();
    }

    private void nextPhrase() {
        // When the index passes the end, every phrase has been used once in this pass, so the list
        // is reshuffled and restarted.
        if (currentIndex >= shuffled.size()) {
            currentIndex = 0;
            Collections.shuffle(shuffled, RANDOM);
        }
        currentPhrase = shuffled.get(currentIndex++);
        currentAnswer = AnswerMatcher.cleanPhrase(currentPhrase);
        roundActive = true;
        timer = roundTimeout;
        roundEchoes.clear();
        // Fixed at round start; with no participants it is still 1.
        roundNeeded = Math.max(1, Math.min(3, participants().size()));
        phrasesGiven++;
        broadcastMessage(ChatFormatting.AQUA + ArcadiaGames.getLangManager().get("echo.repeat") + " "
                + ChatFormatting.WHITE + ChatFormatting.BOLD + currentPhrase);
    }

    @Override
    protected void onTick() {
        // The pre-decrement means a phase set to N ticks acts on the Nth tick after it was set.
        if (--timer > 0) {
            return;
        }
        // On timeout, an active round closes and the cooldown starts; when the cooldown runs out,
        // the next phrase is posted.
        if (roundActive) {
            roundActive = false;
            timer = ROUND_COOLDOWN;
        } else {
            nextPhrase();
        }
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // Ignores chat between rounds and repeat echoes from a player who already counted this
        // round.
        if (!roundActive || roundEchoes.contains(player.getUUID())) {
            return;
        }
        if (!AnswerMatcher.cleanPhrase(message).equals(currentAnswer)) {
            return;
        }
        // The first three distinct echoers score 3, 2 and 1 points.
        int points = 3 - roundEchoes.size();
        roundEchoes.add(player.getUUID());
        if (points > 0) {
            playerScores.merge(player.getUUID(), points, Integer::sum);
            broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + " "
                    + ArcadiaGames.getLangManager().get("echo.echoed") + pointsGain(points));
        }
        // Ends the round early with the same cooldown that a timeout uses.
        if (roundEchoes.size() >= roundNeeded) {
            roundActive = false;
            timer = ROUND_COOLDOWN;
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(phrasesGiven, "echo.phrases_given");
    }
}
