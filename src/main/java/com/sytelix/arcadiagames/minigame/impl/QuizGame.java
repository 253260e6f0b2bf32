/*
 * Asks shuffled questions from GameContent.quiz for as long as the game runs, and gives one point
 * to the first correct chat answer. onTick counts questionTimer upward. Once a question is
 * answered, it waits questionInterval ticks before askNextQuestion. An unanswered question expires
 * after questionTimeout ticks and its answer is revealed. questionAnswered is the flag shared with
 * onPlayerChat. onStart sets it to true with the timer at 0, so the first question appears after
 * one interval.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class QuizGame extends Minigame {

    private static final Random RANDOM = new Random();

    private final List<GameContent.QuizQuestion> shuffledQuestions = new ArrayList<>();
    private GameContent.QuizQuestion current;
    private String language;
    private String currentAnswer;
    private Set<String> currentAccepted = Set.of();
    private boolean questionAnswered;
    private int questionTimer;
    private int questionsAsked;
    private int questionInterval;
    private int questionTimeout;
    private int currentQuestionIndex = -1;

    public QuizGame() {
        super("Quiz", 300);
    }

    @Override
    protected void onStart() {
        List<GameContent.QuizQuestion> questions = GameContent.quiz();
        if (questions.isEmpty()) {
            cancelForNoContent();
            return;
        }
        // The shuffled list lives on the instance and survives between games. It is only rebuilt
        // when the content differs, so a later game continues through the same order from
        // currentQuestionIndex.
        if (shuffledQuestions.size() != questions.size() || !shuffledQuestions.containsAll(questions)) {
            shuffledQuestions.clear();
            shuffledQuestions.addAll(questions);
            Collections.shuffle(shuffledQuestions, RANDOM);
            // Starting at -1 means the first increment in askNextQuestion lands on index 0.
            currentQuestionIndex = -1;
        }

        ArcadiaConfig config = ArcadiaGames.getConfig();
        questionInterval = 20 * config.getInt("quiz_question_interval_seconds", 3, 600);
        questionTimeout = 20 * config.getInt("quiz_question_timeout_seconds", 3, 600);

        LangManager lang = ArcadiaGames.getLangManager();
        // The language is captured once here. Every prompt and displayed answer in this game uses
        // it.
        language = lang.getLanguage();
        questionsAsked = 0;
        currentAccepted = Set.of();
        questionAnswered = true;
        questionTimer = 0;

        registerParticipants();

        broadcastMessage(ChatFormatting.YELLOW + lang.get("quiz.answer_in_chat"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("quiz.each_correct"));
    }

    @Override
    protected void onTick() {
        questionTimer++;

        if (questionAnswered && questionTimer >= questionInterval) {
            askNextQuestion();
        } else if (!questionAnswered && questionTimer >= questionTimeout) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(Component.literal(ChatFormatting.RED + lang.get("game.time_up") + " "
                    + lang.get("game.answer_was") + " " + ChatFormatting.WHITE + currentAnswer)
                    .append(sourceLink(current.source())));
            questionAnswered = true;
            questionTimer = 0;
        }
    }

    private void askNextQuestion() {
        currentQuestionIndex++;
        // After the last question the index wraps to 0 and the list is reshuffled, so questions
        // can come back in a new order.
        if (currentQuestionIndex >= shuffledQuestions.size()) {
            // Exhausted the set — reshuffle so play can continue.
            currentQuestionIndex = 0;
            Collections.shuffle(shuffledQuestions, RANDOM);
        }

        GameContent.QuizQuestion question = shuffledQuestions.get(currentQuestionIndex);
        current = question;
        currentAccepted = question.acceptedAnswers();
        // currentAnswer is only displayed. Matching uses the currentAccepted set.
        currentAnswer = question.answer(language);
        questionAnswered = false;
        questionTimer = 0;
        questionsAsked++;

        broadcastMessage(ChatFormatting.GOLD
                + ArcadiaGames.getLangManager().format("quiz.question", questionsAsked) + " "
                + ChatFormatting.WHITE + question.prompt(language));
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // Chat is ignored whenever no question is open, including during the pause between
        // questions.
        if (questionAnswered) return;

        if (AnswerMatcher.matches(message, currentAccepted)) {
            questionAnswered = true;
            questionTimer = 0;
            // merge starts a new score at 1 or adds 1 to an existing one.
            playerScores.merge(player.getUUID(), 1, Integer::sum);
            broadcastMessage(Component.literal(ChatFormatting.GREEN + player.getGameProfile().name()
                    + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("quiz.found_answer") + " "
                    + ChatFormatting.WHITE + "(" + currentAnswer + ")")
                    .append(sourceLink(current.source())));
            // No stop: the quiz keeps going until the game ends.
        }
    }

    @Override
    protected void onStop() {
        // The key is chosen by count: exactly 1 uses the singular key, and 0 or 2 and above use
        // the plural key.
        broadcastMessage(ChatFormatting.YELLOW + "" + questionsAsked + " "
                + ArcadiaGames.getLangManager().get(questionsAsked == 1 ? "quiz.summary.one" : "quiz.summary.other"));
    }
}
