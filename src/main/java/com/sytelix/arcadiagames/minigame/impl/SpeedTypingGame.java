/*
 * Runs a chat race over shuffled phrases: after a pause of PAUSE_TIME ticks a phrase is broadcast,
 * and the first chat message whose cleaned form matches the cleaned phrase scores a point and
 * starts the next pause. phraseTyped and phraseTimer form a two-state clock shared by onTick and
 * onPlayerChat. While phraseTyped is true the timer counts the pause; while it is false the timer
 * counts toward phraseTimeout, after which the phrase is revealed and the pause begins. Phrases
 * are asked in shuffled order and reshuffled after each full pass.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/** Speed typing — type the shown phrase in chat first to earn a point. */
public class SpeedTypingGame extends Minigame {

    private static final int PAUSE_TIME = 100;  // 5 seconds

    private static final Random RANDOM = new Random();

    private final List<String> shuffledPhrases = new ArrayList<>();
    private String currentPhrase;
    private String currentAnswer;
    private boolean phraseTyped;
    private int phraseTimer;
    private int phraseIndex;
    private int phrasesAsked;
    private int phraseTimeout;  // ticks

    public SpeedTypingGame() {
        super("Speed Typing", 180);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();

        shuffledPhrases.clear();
        for (String phrase : GameContent.speedTyping(lang.getLanguage())) {
            // Phrases that clean down to nothing are dropped; if none remain, the game is
            // cancelled before any participant is registered.
            if (!AnswerMatcher.cleanPhrase(phrase).isEmpty()) shuffledPhrases.add(phrase);
        }
        if (shuffledPhrases.isEmpty()) {
            cancelForNoContent();
            return;
        }
        Collections.shuffle(shuffledPhrases, RANDOM);

        phraseTimeout = 20 * ArcadiaGames.getConfig().getInt("speed_typing_timeout_seconds", 3, 120);
        phraseIndex = 0;
        phrasesAsked = 0;
        // Starting in the answered state with the timer at 0 makes the first phrase appear after
        // one full PAUSE_TIME.
        phraseTyped = true;
        phraseTimer = 0;

        registerParticipants();

        broadcastMessage(ChatFormatting.YELLOW + lang.get("typing.type_fast"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("typing.first_wins"));
    }

    @Override
    protected void onTick() {
        phraseTimer++;

        if (phraseTyped) {
            if (phraseTimer >= PAUSE_TIME) {
                nextPhrase();
            }
        } else if (phraseTimer >= phraseTimeout) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("typing.nobody_typed") + " " + ChatFormatting.WHITE + currentPhrase);
            phraseTyped = true;
            phraseTimer = 0;
        }
    }

    private void nextPhrase() {
        // Once the list is used up it is reshuffled and restarted, so each phrase is asked once
        // per pass.
        if (phraseIndex >= shuffledPhrases.size()) {
            phraseIndex = 0;
            Collections.shuffle(shuffledPhrases, RANDOM);
        }
        currentPhrase = shuffledPhrases.get(phraseIndex++);
        currentAnswer = AnswerMatcher.cleanPhrase(currentPhrase);
        phrasesAsked++;
        phraseTyped = false;
        phraseTimer = 0;
        broadcastMessage(ChatFormatting.GOLD + ArcadiaGames.getLangManager().get("typing.type_now")
                + " " + ChatFormatting.AQUA + ChatFormatting.BOLD + currentPhrase);
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // Ignores chat during pauses and before the first phrase, when currentAnswer is still
        // null; once someone answers, phraseTyped blocks any later matches.
        if (phraseTyped || currentAnswer == null) return;

        if (AnswerMatcher.cleanPhrase(message).equals(currentAnswer)) {
            phraseTyped = true;
            phraseTimer = 0;
            playerScores.merge(player.getUUID(), 1, Integer::sum);
            broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + ChatFormatting.YELLOW + " "
                    + ArcadiaGames.getLangManager().get("typing.typed_first") + ChatFormatting.GRAY + pointsGain(1));
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(phrasesAsked, "typing.phrases_given");
    }
}
