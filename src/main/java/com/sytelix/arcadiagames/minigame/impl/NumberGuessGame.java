/*
 * Runs consecutive rounds in which players guess a secret whole number from 1 to max in chat. Each
 * wrong guess in range gets a private higher or lower reply. The first round starts inside
 * onStart. A correct guess scores a point, closes the round and sets a 100-tick cooldown. onTick
 * counts that down before startNewRound draws the next secret. roundActive gates both the chat
 * handler and the countdown.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Number Guess: a secret number is drawn and players guess it in chat.
 * Each wrong guess is answered privately ("higher"/"lower").
 */
public class NumberGuessGame extends Minigame {

    private static final Random RANDOM = new Random();

    private int max;
    private int secret;
    private int roundsPlayed;
    private boolean roundActive;
    private int roundCooldown;

    public NumberGuessGame() {
        super("Number Guess", 240);
    }

    @Override
    protected void onStart() {
        this.max = ArcadiaGames.getConfig().getInt("number_guess_max", 10, 1_000_000);
        this.roundsPlayed = 0;
        this.roundCooldown = 0;
        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GOLD + lang.format("numberguess.intro", max));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("numberguess.hint"));
        startNewRound();
    }

    private void startNewRound() {
        // nextInt(max) yields 0..max-1, so with max 10 the secret is 1..10.
        this.secret = 1 + RANDOM.nextInt(max);
        this.roundActive = true;
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.AQUA + lang.get("numberguess.new_round") + " "
                + ChatFormatting.WHITE + lang.format("numberguess.range", max));
    }

    @Override
    protected void onTick() {
        // During a round, ticks do nothing; the cooldown runs only between rounds.
        if (roundActive) return;
        // With roundCooldown at 100, the new round begins on the 100th tick after the correct
        // guess.
        if (--roundCooldown > 0) return;

        startNewRound();
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        if (!roundActive) return;

        try {
            // A message that trims to a whole number, such as " 7 ", counts as a guess; anything
            // else throws and is ignored below.
            int guess = Integer.parseInt(message.trim());
            // Numbers outside 1..max get no reply and don't count as guesses.
            if (guess < 1 || guess > max) return;
            LangManager lang = ArcadiaGames.getLangManager();

            if (guess == secret) {
                this.roundActive = false;
                this.roundsPlayed++;
                this.roundCooldown = 100; // 5 seconds before the next round
                playerScores.merge(player.getUUID(), 1, Integer::sum);

                broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name()
                        + " " + lang.format("numberguess.found",
                        ChatFormatting.GOLD + "" + secret + ChatFormatting.GREEN));
            } else if (guess < secret) {
                // The guess is echoed with the hint so the player can narrow their range.
                sendMessage(player, ChatFormatting.YELLOW + lang.get("numberguess.higher") + " " + guess);
            } else {
                sendMessage(player, ChatFormatting.YELLOW + lang.get("numberguess.lower") + " " + guess);
            }
        } catch (NumberFormatException ignored) {
            // Not a guess
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(roundsPlayed, "numberguess.rounds_played");
    }
}
