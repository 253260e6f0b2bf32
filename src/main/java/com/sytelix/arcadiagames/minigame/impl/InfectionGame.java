/*
 * Runs a round where infection spreads from player to player. onStart picks one random participant
 * as the first infected. Every checkInterval ticks, onTick splits participants into infected and
 * survivors, credits survivors with survival ticks, and infects each survivor within range of an
 * infected player in the same dimension. The infected set, survivalTicks and infectionCount are
 * the shared state, and updateScores turns the last two into playerScores after each check and
 * again in onStop. The round stops when no survivor is left.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameEffects;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Zombie Infection: one random player starts infected and is announced in
 * chat. Every check interval, survivors caught within range of an infected
 * player get infected too. Every 30 seconds the survivors briefly glow.
 * Survivors earn a point per second survived and each infected player earns
 * points for every survivor they infect.
 */
public class InfectionGame extends Minigame {

    private static final Random RANDOM = new Random();
    /**
     * Floor for the infected effect duration; applyInfectedEffects uses the larger of this and
     * four check intervals.
     */
    private static final int MIN_EFFECT_TICKS = 400;

    /**
     * UUIDs of infected players; entries are only added during a round and cleared in onStart.
     */
    private final Set<UUID> infected = new HashSet<>();
    /**
     * Ticks each player spent as a survivor. Each check adds checkInterval, so survival time is
     * counted in whole check intervals.
     */
    private final Map<UUID, Integer> survivalTicks = new HashMap<>();
    /**
     * Survivors each infected player caught; a survivor is credited once, to the first zombie
     * found in range.
     */
    private final Map<UUID, Integer> infectionCount = new HashMap<>();
    private final GameEffects effects = new GameEffects();
    private int infectionRange;
    private int checkInterval;
    private int pointsPerInfection;
    private boolean giveSpeed;
    private boolean giveGlowing;

    public InfectionGame() {
        super("Zombie Infection", 300);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    protected void onStart() {
        infected.clear();
        survivalTicks.clear();
        infectionCount.clear();
        ArcadiaConfig config = ArcadiaGames.getConfig();
        infectionRange = config.getInt("infection_range_blocks", 1, 64);
        checkInterval = config.getInt("infection_check_interval_ticks", 5, 100);
        pointsPerInfection = config.getInt("infection_points_per_infection", 0, 1000);
        giveSpeed = config.getBool("infection_give_speed_to_infected");
        giveGlowing = config.getBool("infection_give_glowing_to_infected");
        List<ServerPlayer> players = participants();
        registerParticipants();
        // nextInt throws on an empty list, so this needs at least one participant.
        ServerPlayer patientZero = players.get(RANDOM.nextInt(players.size()));
        sendToSpawnPoints(players, patientZero);

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.RED + "☠ " + ChatFormatting.DARK_RED
                + lang.get("infection.title") + ChatFormatting.RED + " ☠");
        infect(patientZero);
        announcePatientZero(patientZero);
        broadcastMessage(ChatFormatting.GRAY + lang.get("infection.infected_hint")
                + " (" + infectionRange + " " + lang.get("race.blocks") + ")");
        broadcastMessage(ChatFormatting.GREEN + lang.get("infection.survivors_hint"));
        broadcastMessage(ChatFormatting.RED + lang.get("infection.infected_action"));
        sendMessage(patientZero, ChatFormatting.DARK_RED + lang.get("infection.you_are_infected"));
    }

    private void announcePatientZero(ServerPlayer player) {
        broadcastMessage(ChatFormatting.GOLD + player.getGameProfile().name()
                + ChatFormatting.YELLOW + " " + ArcadiaGames.getLangManager().get("infection.patient_zero"));
    }

    private void infect(ServerPlayer player) {
        infected.add(player.getUUID());
        applyInfectedEffects(player);
    }

    private void applyInfectedEffects(ServerPlayer player) {
        // Example: checkInterval 5 gives max(400, 20) = 400 ticks, and checkInterval 150 gives
        // 600. Since onTick reapplies this on every check, the duration outlasts the gap between
        // two refreshes.
        int ticks = Math.max(MIN_EFFECT_TICKS, checkInterval * 4);
        if (giveSpeed) {
            effects.keep(player, MobEffects.SPEED, ticks);
        }
        if (giveGlowing) {
            effects.keep(player, MobEffects.GLOWING, ticks);
        }
    }

    @Override
    protected void onTick() {
        // Every 600 ticks, survivors glow for 20 ticks. This runs before the interval check, so
        // its timing does not depend on checkInterval.
        if (ticksElapsed % 600 == 0) {
            for (ServerPlayer player : participants()) {
                if (!infected.contains(player.getUUID())) {
                    player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20, 0, false, false));
                }
            }
            broadcastMessage(ChatFormatting.YELLOW
                    + ArcadiaGames.getLangManager().get("infection.survivors_revealed"));
        }

        if (ticksElapsed % checkInterval != 0) {
            return;
        }
        List<ServerPlayer> infectedPlayers = new ArrayList<>();
        List<ServerPlayer> survivors = new ArrayList<>();
        for (ServerPlayer player : participants()) {
            if (infected.contains(player.getUUID())) {
                infectedPlayers.add(player);
                applyInfectedEffects(player);
            } else {
                survivors.add(player);
                // Survival is credited before the proximity pass, so a survivor infected in this
                // same pass still gets this interval.
                survivalTicks.merge(player.getUUID(), checkInterval, Integer::sum);
            }
        }
        LangManager lang = ArcadiaGames.getLangManager();
        // No current participant is infected, for example after every infected player left. A new
        // patient zero is drawn if at least two survivors remain; otherwise the round stops.
        if (infectedPlayers.isEmpty()) {
            if (survivors.size() < 2) {
                stop();
                return;
            }
            // Removing the new patient zero from survivors keeps them out of the proximity check
            // below.
            ServerPlayer patientZero = survivors.remove(RANDOM.nextInt(survivors.size()));
            infect(patientZero);
            infectedPlayers.add(patientZero);
            announcePatientZero(patientZero);
            sendMessage(patientZero, ChatFormatting.DARK_RED + lang.get("infection.you_are_infected"));
        }
        int stillSurviving = survivors.size();
        // Newly infected survivors are not added to infectedPlayers, so infection spreads only one
        // step per check. The break credits only the first zombie in range.
        for (ServerPlayer survivor : survivors) {
            for (ServerPlayer zombie : infectedPlayers) {
                // Squared distances avoid a square root, and the cast makes the product a double.
                // Example: range 3 infects at distanceToSqr 9 or less, meaning within 3 blocks in
                // any direction.
                if (zombie.level().dimension() == survivor.level().dimension()
                        && zombie.distanceToSqr(survivor) <= (double) infectionRange * infectionRange) {
                    infectionCount.merge(zombie.getUUID(), 1, Integer::sum);
                    stillSurviving--;
                    broadcastMessage(ChatFormatting.RED + "☠ " + ChatFormatting.WHITE
                            + survivor.getGameProfile().name() + ChatFormatting.RED + " "
                            + lang.format("infection.got_infected",
                            ChatFormatting.DARK_RED + zombie.getGameProfile().name() + ChatFormatting.RED));
                    infect(survivor);
                    sendMessage(survivor, ChatFormatting.DARK_RED + lang.get("infection.now_infected"));
                    break;
                }
            }
        }
        updateScores();

        // stillSurviving is the number of survivors left after this pass; at zero every
        // participant is infected and the round ends.
        if (stillSurviving <= 0) {
            broadcastMessage(ChatFormatting.DARK_RED + lang.get("infection.all_infected"));
            stop();
            return;
        }
        // This only runs on check ticks, so the status appears when ticksElapsed is a multiple of
        // both 2400 and checkInterval; with checkInterval 7 that is every 16800 ticks.
        if (ticksElapsed % 2400 == 0) {
            showStatus(stillSurviving, participants().size() - stillSurviving);
        }
    }

    private void updateScores() {
        for (ServerPlayer player : participants()) {
            UUID id = player.getUUID();
            // Overwrites any earlier score with whole seconds survived plus infections times
            // pointsPerInfection. Example: 1210 survival ticks and 2 infections at 5 points give
            // 60 + 10 = 70.
            playerScores.put(id, survivalTicks.getOrDefault(id, 0) / 20
                    + infectionCount.getOrDefault(id, 0) * pointsPerInfection);
        }
    }

    private void showStatus(int survivors, int infectedCount) {
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("infection.status"));
        broadcastMessage(ChatFormatting.GREEN + lang.get("infection.survivors") + " " + survivors
                + ChatFormatting.RED + " | " + lang.get("infection.infected_count") + " " + infectedCount);
    }

    @Override
    protected void onStop() {
        updateScores();
        // Survivors are counted among the participants present at stop time.
        long survivors = participants().stream().filter(p -> !infected.contains(p.getUUID())).count();
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("infection.results"));
        broadcastMessage(ChatFormatting.GREEN + lang.get("infection.survivors_left") + " " + survivors);
        effects.clear(server);
        restorePositions();
    }
}
