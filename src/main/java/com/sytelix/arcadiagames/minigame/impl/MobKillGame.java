/*
 * Picks one mob type at start and gives one point for each kill of that type by a participant that
 * canScore accepts. The pool is the overworld list, widened with the nether list when any
 * participant is in the Nether at start. onEntityKilled updates playerScores and privately reports
 * the killer's running total. Standings are broadcast every 2400 ticks and at stop, titled with
 * the target's name.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Mob Hunter: a mob type is picked and players race to kill as many of it as
 * possible. Each kill is announced privately to its killer.
 */
public class MobKillGame extends Minigame {

    private static final Random RANDOM = new Random();

    private static final List<EntityType<?>> OVERWORLD_MOBS = List.of(
            EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.CREEPER,
            EntityType.ENDERMAN, EntityType.WITCH, EntityType.PHANTOM, EntityType.DROWNED,
            EntityType.HUSK, EntityType.STRAY
    );

    private static final List<EntityType<?>> NETHER_MOBS = List.of(
            EntityType.PIGLIN, EntityType.BLAZE
    );

    private EntityType<?> targetMob;

    public MobKillGame() {
        super("Mob Hunter", 420);
    }

    @Override
    protected void onStart() {
        // A mutable copy, because List.of lists are immutable and the nether mobs may be appended.
        List<EntityType<?>> pool = new ArrayList<>(OVERWORLD_MOBS);
        for (ServerPlayer player : participants()) {
            // One participant in the Nether is enough; the break stops the nether mobs from being
            // added more than once.
            if (player.level().dimension() == Level.NETHER) {
                pool.addAll(NETHER_MOBS);
                break;
            }
        }
        // The pick is uniform over the pool: 10 candidates normally, or 12 when nether mobs were
        // added.
        this.targetMob = pool.get(RANDOM.nextInt(pool.size()));
        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(Component.literal(ChatFormatting.YELLOW + lang.get("mobkill.kill_max") + " ")
                .append(targetMob.getDescription().copy().withStyle(ChatFormatting.RED))
                .append(Component.literal(ChatFormatting.YELLOW + " " + lang.get("mobkill.possible"))));
        broadcastMessage(ChatFormatting.GRAY + lang.get("mobkill.most_kills_wins"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 2400 == 0) {
            showStandings(leaderboardTitle(targetMob.getDescription()), "mobkill.kills");
        }
    }

    @Override
    protected void onStop() {
        showStandings(leaderboardTitle(targetMob.getDescription()), "mobkill.kills");
    }

    @Override
    public void onEntityKilled(ServerPlayer player, LivingEntity killed) {
        // Kills of other types, or kills by players that canScore rejects, leave the scores
        // untouched.
        if (killed.getType() != targetMob || !canScore(player)) return;

        // merge returns the updated count, which is 1 on a player's first kill.
        int total = playerScores.merge(player.getUUID(), 1, Integer::sum);
        sendMessage(player, ChatFormatting.GREEN
                + ArcadiaGames.getLangManager().get("mobkill.plus_kill") + " " + total);
    }
}
