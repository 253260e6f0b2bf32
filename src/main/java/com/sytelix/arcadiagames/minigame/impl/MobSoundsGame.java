/*
 * Plays a mob's sound to participants and scores the first players to type an accepted name for it
 * in chat. Only mobs whose sounds GameSounds.find resolves are used. They are shuffled into a deck
 * that is walked by index and reshuffled when exhausted. onTick counts timer down in two states,
 * keyed on current: null means a pause before nextRound, and non-null means an open round that
 * ends in closeRound. During a round the sound replays, and a first-letter hint is sent halfway
 * through. A round also closes early once three players, or every participant, have answered.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;

/**
 * Mob Sounds: the sound of a mob plays, and players race to type its name.
 * Around the midpoint of the window the first letter is revealed to help
 * those stuck.
 */
public class MobSoundsGame extends Minigame {

    /**
     * Ticks between rounds, and before the first round.
     */
    private static final int PAUSE_TICKS = 80;
    private static final Random RANDOM = new Random();

    private final List<GameContent.MobSound> mobs = new ArrayList<>();
    private final Set<UUID> found = new HashSet<>();
    private GameContent.MobSound current;
    private SoundEvent currentSound;
    private Set<String> accepted = Set.of();
    private int index;
    private int rounds;
    private int timer;
    private int answerTicks;
    private int replayTicks;
    private boolean hintGiven;

    public MobSoundsGame() {
        super("Mob Sounds", 240);
    }

    @Override
    protected void onStart() {
        LangManager lang = ArcadiaGames.getLangManager();
        mobs.clear();
        for (GameContent.MobSound mob : GameContent.mobSounds()) {
            if (GameSounds.find(mob.sounds()) != null) {
                mobs.add(mob);
            }
        }
        // With no playable mob the game is cancelled, and none of the state below is set.
        if (mobs.isEmpty()) {
            cancelForNoContent();
            return;
        }
        Collections.shuffle(mobs, RANDOM);

        ArcadiaConfig config = ArcadiaGames.getConfig();
        this.answerTicks = 20 * config.getInt("mob_sounds_answer_seconds", 5, 60);
        this.replayTicks = 20 * config.getInt("mob_sounds_replay_seconds", 2, 30);
        this.found.clear();
        this.current = null;
        this.index = 0;
        this.rounds = 0;
        this.timer = PAUSE_TICKS;

        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + lang.get("mobsounds.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("mobsounds.hint"));
    }

    @Override
    protected void onTick() {
        // Pre-decrement: the state change happens on the tick the timer reaches zero.
        if (--timer <= 0) {
            if (current == null) {
                nextRound();
            } else {
                closeRound();
            }
            return;
        }
        if (current == null) return;

        // Ticks since the round opened. nextRound sets the timer to answerTicks, so the first tick
        // after it gives 1.
        int elapsed = answerTicks - timer;
        // With replayTicks 40, the sound repeats at elapsed 40, 80 and so on, on top of the play
        // in nextRound.
        if (elapsed % replayTicks == 0) {
            playSound();
        }
        // With answerTicks 100, the hint goes out at elapsed 50. hintGiven keeps it to once per
        // round.
        if (!hintGiven && elapsed >= answerTicks / 2) {
            this.hintGiven = true;
            LangManager lang = ArcadiaGames.getLangManager();
            String name = current.answer(lang.getLanguage());
            broadcastMessage(ChatFormatting.GRAY + lang.format("mobsounds.first_letter",
                    name.substring(0, 1).toUpperCase(lang.locale()), name.length()));
        }
    }

    private void nextRound() {
        LangManager lang = ArcadiaGames.getLangManager();
        // Each mob is played once per pass through the deck before any can repeat.
        if (index >= mobs.size()) {
            Collections.shuffle(mobs, RANDOM);
            this.index = 0;
        }
        this.current = mobs.get(index++);
        this.currentSound = GameSounds.find(current.sounds());
        this.accepted = current.acceptedAnswers();
        this.found.clear();
        this.hintGiven = false;
        this.rounds++;
        this.timer = answerTicks;

        broadcastMessage(ChatFormatting.GOLD + "#" + rounds + " "
                + ChatFormatting.YELLOW + lang.get("mobsounds.listen"));
        playSound();
    }

    private void playSound() {
        for (ServerPlayer player : participants()) {
            // Players who have already answered don't hear the replays.
            if (!found.contains(player.getUUID())) {
                GameSounds.play(player, currentSound);
            }
        }
    }

    private void closeRound() {
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(Component.literal(ChatFormatting.YELLOW + lang.get("mobsounds.it_was") + " ")
                .append(Component.translatable("entity.minecraft." + current.entity())
                        .withStyle(ChatFormatting.AQUA)));
        this.current = null;
        this.timer = PAUSE_TICKS;
    }

    @Override
    public boolean hidesChat(ServerPlayer player, String message) {
        // Correct answers are hidden only while a round is open, so they don't give the name away
        // to others.
        return current != null && AnswerMatcher.matches(message, accepted);
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        if (current == null || found.contains(player.getUUID())) return;
        if (!AnswerMatcher.matches(message, accepted)) return;

        found.add(player.getUUID());
        // found.size() after the add is the player's finishing position, which sets the points
        // awarded.
        int points = GameRules.podiumPoints(found.size());
        addPoints(player.getUUID(), points);
        GameSounds.success(player);

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.GREEN + lang.format("mobsounds.found",
                player.getGameProfile().name(), found.size(), points));

        // At most three players score per round. With fewer than three participants, the round
        // closes once all of them have found it.
        if (found.size() >= 3 || found.size() >= participants().size()) {
            closeRound();
        }
    }

    @Override
    protected void onStop() {
        this.current = null;
        broadcastCount(rounds, "game.rounds_played");
        showStandings("mobsounds.leaderboard", "game.pts");
    }
}
