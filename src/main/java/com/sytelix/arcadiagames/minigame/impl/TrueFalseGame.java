/*
 * Runs repeated timed true-or-false rounds. onStart prepares a shuffled deck and the timings, then
 * onTick counts a single timer down and switches between ask, when no statement is open, and
 * reveal, when one is. Chat answers arrive through onPlayerChat into the answers map, one per
 * player. Once every participant has answered, the wait is cut short. reveal scores the answers in
 * the order they arrived, and onStop reveals any open statement before the totals are shown.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A statement is shown and everybody decides whether it is true or false.
 * Answers are typed in chat (and hidden from it), the first correct answer
 * earns the bigger reward, and each reveal links to the statement's source.
 */
public class TrueFalseGame extends Minigame {

    /**
     * Shared by every instance; it is the only source of shuffle order here.
     */
    private static final Random RANDOM = new Random();

    /**
     * The deck is a field, so it survives between starts of the same instance, and index marks the
     * next statement to draw from it.
     */
    private final List<GameContent.TrueFalseStatement> statements = new ArrayList<>();
    /**
     * Insertion order is the order answers arrived, which reveal relies on to give the bigger
     * reward to the earliest correct one.
     */
    private final Map<UUID, Boolean> answers = new LinkedHashMap<>();
    /**
     * Null means the pause between statements; non-null means answers are being accepted.
     */
    private GameContent.TrueFalseStatement current;
    private int index;
    private int asked;
    private int timer;
    private int answerTicks;
    private int pauseTicks;

    public TrueFalseGame() {
        super("True or False", 240);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();

        List<GameContent.TrueFalseStatement> all = GameContent.trueFalse();
        if (all.isEmpty()) {
            cancelForNoContent();
            return;
        }
        // Reshuffle only when the deck's content changed, so a leftover deck keeps going through rounds.
        if (statements.size() != all.size() || !statements.containsAll(all)) {
            statements.clear();
            statements.addAll(all);
            Collections.shuffle(statements, RANDOM);
            index = 0;
        }

        ArcadiaConfig config = ArcadiaGames.getConfig();
        // Seconds from config are turned into ticks at 20 per second, e.g. 10 seconds gives 200
        // ticks.
        answerTicks = 20 * config.getInt("true_false_answer_seconds", 3, 60);
        pauseTicks = 20 * config.getInt("true_false_pause_seconds", 1, 30);

        answers.clear();
        current = null;
        asked = 0;
        // Starting in the pause phase makes the first statement appear only after one full pause.
        timer = pauseTicks;
        registerParticipants();

        broadcastMessage(ChatFormatting.GOLD + lang.get("truefalse.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("truefalse.hint"));
    }

    @Override
    protected void onTick() {
        // Pre-decrement means a timer of N fires on the Nth tick; a timer set to 1 fires on the
        // very next tick.
        if (--timer > 0) {
            return;
        }
        if (current == null) {
            ask();
        } else {
            reveal();
        }
    }

    private void ask() {
        LangManager lang = ArcadiaGames.getLangManager();

        // When the deck is used up it is reshuffled and drawn from the top again, so no statement
        // repeats before all have been shown.
        if (index >= statements.size()) {
            Collections.shuffle(statements, RANDOM);
            index = 0;
        }
        current = statements.get(index++);
        // Answers to the previous statement must not count toward this one.
        answers.clear();
        asked++;

        timer = answerTicks;
        broadcastMessage(ChatFormatting.GOLD + "#" + asked + " " + ChatFormatting.WHITE + current.prompt(lang.getLanguage())
                + ChatFormatting.GRAY + " (" + lang.get("truefalse.choices") + ")");
    }

    private void reveal() {
        LangManager lang = ArcadiaGames.getLangManager();

        UUID first = null;
        int right = 0;
        for (Map.Entry<UUID, Boolean> answer : answers.entrySet()) {
            if (answer.getValue() == current.answer()) {
                right++;
                // 2 points for the first correct answer, 1 for the rest.
                addPoints(answer.getKey(), first == null ? 2 : 1);
                // Only the earliest correct answerer is kept, for the summary line.
                if (first == null) {
                    first = answer.getKey();
                }
                // A player who went offline gives null and simply gets no sound, though the points
                // above still count.
                ServerPlayer player = server.getPlayerList().getPlayer(answer.getKey());
                if (player != null) {
                    GameSounds.success(player);
                }
            }
        }

        String truth = lang.get(current.answer() ? "truefalse.was_true" : "truefalse.was_false");
        String summary = first == null
                ? lang.get("truefalse.nobody")
                : lang.format("truefalse.summary", right, playerName(first));
        broadcastMessage(Component.literal(ChatFormatting.YELLOW + truth + " " + ChatFormatting.GRAY + summary)
                .append(sourceLink(current.source())));

        // Reverting to null reopens the pause phase, and hidesChat and onPlayerChat stop treating
        // messages as answers.
        current = null;
        timer = pauseTicks;
    }

    @Override
    public boolean hidesChat(ServerPlayer player, String message) {
        // Only messages that parse as an answer are hidden, and only while a statement is open;
        // other chat passes through.
        return current != null && GameRules.parseTrueFalse(message) != null;
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // The first answer is final: later messages from the same player are ignored, so nobody
        // can change an answer.
        if (current == null || answers.containsKey(player.getUUID())) {
            return;
        }
        Boolean answer = GameRules.parseTrueFalse(message);
        if (answer == null) {
            return;
        }
        answers.put(player.getUUID(), answer);
        // Setting the timer to 1 makes the next tick reveal, rather than waiting out the rest of
        // the answer time.
        if (answers.size() >= participants().size()) {
            timer = 1;
        }
    }

    @Override
    protected void onStop() {
        // An open statement is scored before the final standings so answers already given are not
        // lost.
        if (current != null) {
            reveal();
        }
        broadcastCount(asked, "truefalse.asked");
        showStandings("truefalse.leaderboard", "game.pts");
    }
}
