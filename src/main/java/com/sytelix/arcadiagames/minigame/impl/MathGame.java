/*
 * Runs a chat quiz of random arithmetic questions, one at a time, and gives a point to the first
 * player whose message parses to the answer. onTick drives a two-state cycle on questionAnswered
 * and questionTimer. While a question is answered, it waits pauseTicks and then calls
 * generateQuestion. While a question is open, it waits answerSeconds * 20 ticks and then reveals
 * the answer. A correct chat answer and the timeout both set the flag and reset the timer, so each
 * leads into the same pause.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Mental Math: a calculation is announced and the first correct answer earns a
 * point. After an unanswered timeout, the correct answer is shown and the game
 * moves on.
 */
public class MathGame extends Minigame {

    private static final Random RANDOM = new Random();

    private int correctAnswer;
    private boolean questionAnswered;
    private int questionTimer;
    private int questionsAsked;
    private int answerSeconds;
    private int pauseTicks;
    private int maxAddition;
    private int maxMultiplication;

    public MathGame() {
        super("Mental Math", 180);
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        this.answerSeconds = config.getInt("math_answer_time_seconds", 3, 120);
        this.pauseTicks = 20 * config.getInt("math_pause_between_seconds", 1, 60);
        this.maxAddition = config.getInt("math_max_addition", 10, 100000);
        this.maxMultiplication = config.getInt("math_max_multiplication", 2, 1000);
        this.questionsAsked = 0;
        // Starting in the answered state makes the first question appear after one pause rather
        // than at once.
        this.questionAnswered = true;
        this.questionTimer = 0;
        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("math.answer_in_chat"));
        broadcastMessage(ChatFormatting.GRAY + lang.format("math.hint", answerSeconds));
    }

    @Override
    protected void onTick() {
        // The increment comes before the checks, so with pauseTicks 40 the next question comes on
        // the 40th tick after the previous one closed.
        this.questionTimer++;

        if (questionAnswered && questionTimer >= pauseTicks) {
            generateQuestion();
        } else if (!questionAnswered && questionTimer >= answerSeconds * 20) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("game.answer_was") + " " + ChatFormatting.WHITE + correctAnswer);
            this.questionAnswered = true;
            this.questionTimer = 0;
        }
    }

    private void generateQuestion() {
        String expression;

        switch (RANDOM.nextInt(4)) {
            case 0 -> {
                // With maxAddition 10, both terms fall in 1..10 and the answer in 2..20.
                int a = RANDOM.nextInt(maxAddition) + 1;
                int b = RANDOM.nextInt(maxAddition) + 1;
                expression = a + " + " + b;
                correctAnswer = a + b;
            }
            case 1 -> {
                // a is at least maxAddition / 2 and b at most maxAddition / 2, so the difference
                // is never negative. With 10, a is 5..14 and b is 1..5.
                int a = (maxAddition / 2) + RANDOM.nextInt(maxAddition);
                int b = RANDOM.nextInt(maxAddition / 2) + 1;
                expression = a + " - " + b;
                correctAnswer = a - b;
            }
            case 2 -> {
                // Factors run from 2 to maxMultiplication. With 2, nextInt(1) is always 0, so
                // every product is 2 x 2.
                int a = RANDOM.nextInt(maxMultiplication - 1) + 2;
                int b = RANDOM.nextInt(maxMultiplication - 1) + 2;
                expression = a + " x " + b;
                correctAnswer = a * b;
            }
            default -> { // exact division: never produces a non-integer answer
                // The quotient is drawn first and the dividend built from it. With
                // maxMultiplication 12, b is 2..12, the answer is 1..12 and a is at most 144.
                int b = RANDOM.nextInt(maxMultiplication - 1) + 2;
                correctAnswer = RANDOM.nextInt(maxMultiplication) + 1;
                int a = correctAnswer * b;
                expression = a + " / " + b;
            }
        }

        this.questionAnswered = false;
        this.questionTimer = 0;
        // This count numbers each announcement and is the total reported at stop.
        this.questionsAsked++;

        broadcastMessage(ChatFormatting.GOLD
                + ArcadiaGames.getLangManager().format("math.calc", questionsAsked) + " "
                + ChatFormatting.AQUA + expression
                + ChatFormatting.GOLD + " = ?" + ChatFormatting.GRAY + " ("
                + formatTime(answerSeconds) + ")");
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // Messages between questions are ignored, so an answer sent after a timeout or after a
        // correct reply scores nothing.
        if (questionAnswered) return;

        try {
            // Surrounding whitespace is trimmed first. Text or a non-integer such as "12.0" throws
            // and is skipped in the catch below.
            if (Integer.parseInt(message.trim()) == correctAnswer) {
                this.questionAnswered = true;
                this.questionTimer = 0;
                playerScores.merge(player.getUUID(), 1, Integer::sum);

                broadcastMessage(ChatFormatting.GREEN + player.getGameProfile().name() + ChatFormatting.YELLOW
                        + " " + ArcadiaGames.getLangManager().get("math.correct_answer") + " "
                        + ChatFormatting.WHITE + correctAnswer);
            }
        } catch (NumberFormatException ignored) {
            // Not an answer attempt
        }
    }

    @Override
    protected void onStop() {
        broadcastCount(questionsAsked, "math.calcs_given");
    }
}
