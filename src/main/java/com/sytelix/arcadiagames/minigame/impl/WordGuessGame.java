/*
 * Runs a word-guessing loop driven by a counter, wordTimer, that counts up and is reset at each
 * phase change. wordGuessed doubles as the pause flag: while it is set, chat is ignored and onTick
 * waits PAUSE_TIME before nextWord draws the next word. While a word is open, onTick reveals more
 * letters at each hint interval and ends the word at the timeout. onPlayerChat compares each
 * cleaned message with the answer that nextWord cleaned in advance, and a match scores a point and
 * starts the pause.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Players guess a hidden word from its length, an optional hint and letters
 * revealed over time. The first correct guess before the timeout scores a point.
 */
public class WordGuessGame extends Minigame {

    private static final int PAUSE_TIME = 100; // 5 seconds pause between words
    /**
     * Caps how many letter-reveal rounds one word can get, apart from the first letter shown at
     * once.
     */
    private static final int MAX_HINTS = 3;

    private final List<GameContent.WordEntry> shuffledWords = new ArrayList<>();
    private String currentWord;
    private String currentAnswer; // cleaned once per word
    /**
     * Holds one display slot for each character of the raw word, with '_' marking a slot that is
     * still hidden.
     */
    private char[] revealed;
    /**
     * Set both after a word ends and before the first word, so guesses are ignored during every
     * pause.
     */
    private boolean wordGuessed;
    private int wordTimer;
    private int wordIndex;
    private int wordsAsked;
    private int hintStage;
    private int wordTimeout;
    private int hintInterval;

    private static final Random RANDOM = new Random();

    public WordGuessGame() {
        super("Word Guess", 300);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();
        shuffledWords.clear();
        for (GameContent.WordEntry entry : GameContent.wordGuess(lang.getLanguage())) {
            // Entries with a null word, or a word that cleans to nothing, are dropped; nextWord
            // therefore never draws a null word.
            if (entry.word() != null && !AnswerMatcher.clean(entry.word()).isEmpty()) {
                shuffledWords.add(entry);
            }
        }
        if (shuffledWords.isEmpty()) {
            cancelForNoContent();
            return;
        }
        Collections.shuffle(shuffledWords, RANDOM);
        ArcadiaConfig config = ArcadiaGames.getConfig();
        // Seconds are converted to ticks, e.g. 60 seconds gives 1200 ticks.
        wordTimeout = 20 * config.getInt("word_guess_timeout_seconds", 5, 600);
        hintInterval = 20 * config.getInt("word_guess_hint_interval_seconds", 2, 120);
        wordIndex = 0;
        wordsAsked = 0;
        wordGuessed = true; // the first word follows after the pause
        wordTimer = 0;
        hintStage = 0;
        registerParticipants();

        broadcastMessage(ChatFormatting.YELLOW + lang.get("wordguess.guess_words"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("wordguess.hint_info"));
    }

    @Override
    protected void onTick() {
        // The counter starts from 0 in each phase because nextWord, a correct guess and a timeout
        // all reset it.
        wordTimer++;

        if (wordGuessed && wordTimer >= PAUSE_TIME) {
            nextWord();
        } else if (!wordGuessed) {
            // Hints fall on multiples of the interval, capped by MAX_HINTS. For example, with an
            // interval of 200 and a timeout of 1200, hints come at ticks 200, 400 and 600 only. If
            // the interval is at least the timeout, no hint appears before time runs out.
            if (wordTimer % hintInterval == 0 && hintStage < MAX_HINTS) {
                hintStage++;
                revealMoreLetters();
                broadcastMessage(ChatFormatting.YELLOW + ArcadiaGames.getLangManager().get("wordguess.hint") + " "
                        + ChatFormatting.WHITE + formatRevealed());
            }
            // A timeout reuses the guessed flag to enter the pause; nobody scores for this word.
            if (wordTimer >= wordTimeout) {
                LangManager lang = ArcadiaGames.getLangManager();
                broadcastMessage(ChatFormatting.RED + lang.get("game.time_up") + " "
                        + lang.get("wordguess.word_was") + " " + ChatFormatting.WHITE + currentWord);
                wordGuessed = true;
                wordTimer = 0;
            }
        }
    }

    private void nextWord() {
        // When the deck is used up it is reshuffled and restarted, so words repeat only after all
        // have been asked.
        if (wordIndex >= shuffledWords.size()) {
            wordIndex = 0;
            Collections.shuffle(shuffledWords, RANDOM);
        }
        GameContent.WordEntry entry = shuffledWords.get(wordIndex++);
        currentWord = entry.word();
        // Cleaning the answer once here means each chat message needs only its own cleaning.
        currentAnswer = AnswerMatcher.clean(currentWord);
        wordsAsked++;
        wordGuessed = false;
        wordTimer = 0;
        hintStage = 0;

        // The slots follow the raw word, not the cleaned answer, so the length announced below
        // counts every character.
        revealed = new char[currentWord.length()];
        Arrays.fill(revealed, '_');
        revealed[0] = currentWord.charAt(0); // show first letter

        // keep spaces / punctuation visible in any script
        for (int i = 0; i < revealed.length; i++) {
            // Spaces and punctuation are shown from the start, so they are never '_' and later
            // hints never spend a reveal on them.
            if (!Character.isLetterOrDigit(currentWord.charAt(i))) {
                revealed[i] = currentWord.charAt(i);
            }
        }

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.get("wordguess.word") + " #" + wordsAsked + " "
                + ChatFormatting.GRAY + "(" + currentWord.length() + " " + lang.get("wordguess.letters") + ")");
        if (entry.hint() != null && !entry.hint().isBlank()) {
            broadcastMessage(ChatFormatting.YELLOW + lang.get("wordguess.hint") + " " + ChatFormatting.ITALIC + entry.hint());
        }
        broadcastMessage(ChatFormatting.WHITE + formatRevealed());
    }

    private void revealMoreLetters() {
        List<Integer> hidden = new ArrayList<>();
        for (int i = 0; i < revealed.length; i++) {
            if (revealed[i] == '_') {
                hidden.add(i);
            }
        }
        // Reveals a quarter of the hidden slots, rounded down but at least one: 9 hidden gives 2
        // and 3 hidden gives 1. The loop guard stops at zero hidden slots.
        int toReveal = Math.max(1, hidden.size() / 4);
        Collections.shuffle(hidden, RANDOM);
        for (int i = 0; i < toReveal && i < hidden.size(); i++) {
            revealed[hidden.get(i)] = currentWord.charAt(hidden.get(i));
        }
    }

    private String formatRevealed() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < revealed.length; i++) {
            // Spaces between slots keep adjacent underscores countable, e.g. "c _ t".
            if (i > 0) sb.append(' ');
            sb.append(revealed[i]);
        }
        return sb.toString();
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // currentAnswer is null until the first word is drawn, so chat during the opening pause is
        // ignored either way.
        if (wordGuessed || currentAnswer == null) {
            return;
        }
        // Both sides go through the same clean, so whatever it strips or normalises cannot make a
        // correct guess fail.
        if (AnswerMatcher.clean(message).equals(currentAnswer)) {
            wordGuessed = true;
            // A reset to 0 starts the pause, and the next word comes PAUSE_TIME ticks later.
            wordTimer = 0;
            // merge starts a player at 1 or adds 1 to their existing score.
            playerScores.merge(player.getUUID(), 1, Integer::sum);

            broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + ChatFormatting.YELLOW
                    + " " + ArcadiaGames.getLangManager().get("wordguess.found_word") + " "
                    + ChatFormatting.WHITE + currentWord);
        }
    }

    @Override
    protected void onStop() {
        // wordsAsked counts every word shown, including ones that timed out unguessed.
        broadcastCount(wordsAsked, "wordguess.words_given");
    }
}
