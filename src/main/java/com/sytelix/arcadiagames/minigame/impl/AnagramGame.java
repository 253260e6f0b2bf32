/*
 * A chat game that filters the word list for the current language, shuffles it, and shows one word
 * at a time with its letters scrambled. The first chat message that cleans to the same text as the
 * word scores that player a point. A single countdown timer switches between two phases: an open
 * round lasting timeoutTicks, then a pause of PAUSE_TICKS before the next word. When the list runs
 * out, it is reshuffled and used again, and the number of words shown is announced at the end.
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

/**
 * Shows a word with its letters shuffled; the first correct guess wins the round.
 */
public class AnagramGame extends Minigame {

    /**
     * At 20 ticks per second, 4 seconds gives 80 ticks.
     */
    private static final int PAUSE_TICKS = 4 * 20;
    private static final Random RANDOM = new Random();

    private final List<String> shuffled = new ArrayList<>();
    private int currentIndex;
    private String currentWord;
    private String currentAnswer;
    private boolean roundActive;
    private int timer;
    private int timeoutTicks;
    private int wordsGiven;

    public AnagramGame() {
        super("Anagram", 60 * 4);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();
        shuffled.clear();
        for (String word : GameContent.anagrams(lang.getLanguage())) {
            // Words that clean to nothing are dropped, because any message with no letters or
            // digits would otherwise count as a correct answer.
            if (!AnswerMatcher.clean(word).isEmpty()) shuffled.add(word);
        }
        if (shuffled.isEmpty()) {
            // Returning here skips the timer setup, so the game never starts a round without
            // content.
            cancelForNoContent();
            return;
        }
        Collections.shuffle(shuffled, RANDOM);
        // The setting is in seconds and is turned into ticks: 30 seconds gives 600.
        timeoutTicks = 20 * ArcadiaGames.getConfig().getInt("anagram_timeout_seconds", 5, 300);
        currentIndex = 0;
        wordsGiven = 0;
        registerParticipants();

        broadcastMessage(ChatFormatting.GOLD + lang.get("anagram.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("anagram.hint"));
        nextWord();
    }

    private void nextWord() {
        if (currentIndex >= shuffled.size()) {
            // Out of words: start another pass instead of ending the game early
            currentIndex = 0;
            Collections.shuffle(shuffled, RANDOM);
        }
        // The index moves past this word, so the next call gives the following one.
        currentWord = shuffled.get(currentIndex++);
        // The answer is cleaned once per word, so each chat message only needs its own text
        // cleaned before the comparison.
        currentAnswer = AnswerMatcher.clean(currentWord);
        roundActive = true;
        timer = timeoutTicks;
        wordsGiven++;

        broadcastMessage(ChatFormatting.AQUA + ArcadiaGames.getLangManager().get("anagram.solve")
                + " " + ChatFormatting.WHITE + ChatFormatting.BOLD + scramble(currentWord));
    }

    /**
     * Runs up to five Fisher–Yates shuffles on the same array. Each try reshuffles the previous
     * result and stops as soon as the text differs from the word. A one-letter word skips the
     * inner loop and comes back unchanged.
     */
    private static String scramble(String word) {
        char[] chars = word.toCharArray();
        // Reshuffle until the result differs from the original so the word is actually hidden
        for (int attempt = 0; attempt < 5; attempt++) {
            for (int i = chars.length - 1; i > 0; i--) {
                int j = RANDOM.nextInt(i + 1);
                char tmp = chars[i];
                chars[i] = chars[j];
                chars[j] = tmp;
            }
            String result = new String(chars);
            if (!result.equals(word)) return result;
        }
        // Still unchanged after five tries (e.g. all letters equal): give up rather than loop forever
        return new String(chars);
    }

    @Override
    protected void onTick() {
        // With a 600-tick timeout, the time-up message appears after 600 ticks, and the next word
        // follows 80 ticks later.
        timer--;
        if (timer > 0) return;

        if (roundActive) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("game.answer_was") + " " + ChatFormatting.WHITE + currentWord);
            roundActive = false;
            timer = PAUSE_TICKS;
        } else {
            nextWord();
        }
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // Chat during the pause is ignored, so a late answer after time runs out or after a win
        // does not score.
        if (!roundActive) return;
        // Compare on accent-folded letters: typing E or É counts the same
        if (AnswerMatcher.clean(message).equals(currentAnswer)) {
            roundActive = false;
            timer = PAUSE_TICKS;
            // Adds one to the player's score, or starts it at 1 on their first win.
            playerScores.merge(player.getUUID(), 1, Integer::sum);
            broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + " "
                    + ArcadiaGames.getLangManager().get("anagram.solved")
                    + " " + ChatFormatting.GOLD + currentWord);
        }
    }

    @Override
    protected void onStop() {
        // This counts every word shown, including any that nobody solved.
        broadcastCount(wordsGiven, "anagram.words_given");
    }
}
