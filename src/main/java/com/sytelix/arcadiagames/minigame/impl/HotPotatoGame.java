package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.GameSounds;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.ParticipationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

/**
 * Hot Potato: one player holds the bomb and glows until its fuse runs out and
 * it explodes. PvP never deals damage: when the holder hits another living
 * player, the bomb PASSES to the hit player, which is the whole skill of the
 * game. Surviving an explosion earns a point; the last player not blown up
 * earns bonus points.
 */
public class HotPotatoGame extends Minigame {

    /** Ticks before a new holder can pass the bomb on (1.5s). */
    private static final int PASS_COOLDOWN_TICKS = 30;

    /** Points for being the last survivor. */
    private static final int LAST_STANDING_POINTS = 3;

    private static final Random RANDOM = new Random();

    /**
     * UUIDs of players still in the round. A non-null holder is always taken from this set,
     * because both newFuse and the pass in onPlayerAttack draw from it.
     */
    private final Set<UUID> alive = new HashSet<>();
    private UUID holder;

    /** Ticks left on the fuse of the current holder. */
    private int fuse;
    private int fuseMin;
    private int fuseMax;
    private int passCooldown;

    public HotPotatoGame() {
        super("Hot Potato", 300);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    protected boolean showsScoreOnActionBar() {
        // The action bar is the bomb HUD here; keep it unpolluted.
        return false;
    }

    @Override
    protected void onStart() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        LangManager lang = ArcadiaGames.getLangManager();

        // Config values are seconds and the fuse counts ticks, at 20 per second. For example, 5 s
        // gives a fuse of 100 ticks.
        fuseMin = 20 * config.getInt("hot_potato_fuse_min_seconds", 5, 300);
        // Max is raised to at least min, so the nextInt bound in newFuse stays positive. For
        // example, min 10 s and max 8 s both become 200 ticks.
        fuseMax = Math.max(fuseMin, 20 * config.getInt("hot_potato_fuse_max_seconds", 5, 600));

        alive.clear();
        holder = null;
        passCooldown = 0;
        registerParticipants();
        // A copy, so the roster used for spawning stays fixed for the rest of onStart.
        List<ServerPlayer> players = new ArrayList<>(participants());
        for (ServerPlayer p : players) {
            alive.add(p.getUUID());
        }
        sendToSpawnPoints(players, null);

        broadcastMessage(ChatFormatting.GOLD + lang.get("hotpotato.intro"));
        broadcastMessage(ChatFormatting.YELLOW + lang.get("hotpotato.hint"));

        newFuse();
    }

    @Override
    protected void onTick() {
        ParticipationManager pm = ArcadiaGames.getParticipationManager();

        // Players who left the participants can't play
        if (alive.removeIf(id -> !pm.isParticipating(id))) {
            // A round with one or no remaining players ends here, before any fuse work for this
            // tick.
            if (endIfDecided()) {
                return;
            }
            // The holder left: start a new fuse with someone else
            if (holder != null && !alive.contains(holder)) {
                newFuse();
            }
        }
        if (holder == null) {
            return;
        }
        if (passCooldown > 0) {
            passCooldown--;
        }

        // The holder's UUID may no longer resolve to an online player.
        ServerPlayer holding = server.getPlayerList().getPlayer(holder);
        if (holding == null) {
            // The holder disconnected mid-round: they are out and a new fuse starts
            alive.remove(holder);
            if (!endIfDecided()) {
                newFuse();
            }
            return;
        }

        // The fuse drops every tick, but glowing, the HUD and sounds only refresh once per second.
        fuse--;
        if (ticksElapsed % 20 == 0) {
            // Glowing lasts 40 ticks and is renewed every 20, so it never lapses while the bomb is
            // held.
            holding.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
            showWhereTheBombIs(holding);
            // 100 ticks is the last 5 seconds of the fuse, when everyone hears a tick each second.
            if (fuse <= 100) {
                for (ServerPlayer p : participants()) {
                    GameSounds.tick(p);
                }
            }
        }
        if (fuse <= 0) {
            explode(holding);
        }
    }

    /** Action bars: everyone sees how far the holder is, the holder sees the nearest player. */
    private void showWhereTheBombIs(ServerPlayer holding) {
        LangManager lang = ArcadiaGames.getLangManager();
        String holderName = holding.getGameProfile().name();
        // MAX_VALUE stays as a marker when no other living player shares the holder's dimension.
        double nearest = Double.MAX_VALUE;
        for (ServerPlayer p : participants()) {
            if (p == holding || !alive.contains(p.getUUID())) {
                continue;
            }
            if (p.level() == holding.level()) {
                double d = p.distanceTo(holding);
                nearest = Math.min(nearest, d);
                // Each one sees where the bomb is from THEIR point of view
                p.sendOverlayMessage(Component.literal(
                        ChatFormatting.GOLD + lang.format("hotpotato.distance_to_holder", holderName, (int) d)));
            } else {
                p.sendOverlayMessage(Component.literal(ChatFormatting.GOLD + holderName));
            }
        }
        String toHolder = nearest == Double.MAX_VALUE
                ? lang.get("hotpotato.you_hold")
                : lang.format("hotpotato.you_hold_nearest", (int) nearest);
        holding.sendOverlayMessage(Component.literal(ChatFormatting.RED + toHolder));
    }

    private void newFuse() {
        List<UUID> candidates = new ArrayList<>();
        for (ServerPlayer p : participants()) {
            if (alive.contains(p.getUUID())) {
                candidates.add(p.getUUID());
            }
        }
        // No living participant is online to take the bomb, so the round stops instead of choosing
        // from an empty list.
        if (candidates.isEmpty()) {
            stop();
            return;
        }
        // The bound is inclusive on both ends. For example, min 100 and max 200 give one of 101
        // values.
        fuse = fuseMin + RANDOM.nextInt(fuseMax - fuseMin + 1);
        give(candidates.get(RANDOM.nextInt(candidates.size())));
    }

    /** Hand the bomb to someone; they can't pass it on before the cooldown ends. */
    private void give(UUID to) {
        holder = to;
        // Every hand-off resets the cooldown, so the new holder cannot hit the bomb straight back.
        passCooldown = PASS_COOLDOWN_TICKS;
        ServerPlayer player = server.getPlayerList().getPlayer(to);
        if (player != null) {
            LangManager lang = ArcadiaGames.getLangManager();
            broadcastMessage(ChatFormatting.RED + lang.format("hotpotato.has_it", player.getGameProfile().name()));
            showTitle(player,
                    Component.literal(ChatFormatting.RED + "" + ChatFormatting.BOLD + lang.get("hotpotato.title")),
                    Component.literal(ChatFormatting.GRAY + lang.get("hotpotato.pass_it")), 0, 30, 5);
            GameSounds.signal(player);
        }
    }

    private void explode(ServerPlayer holding) {
        LangManager lang = ArcadiaGames.getLangManager();
        if (holding.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.EXPLOSION,
                    holding.getX(), holding.getY() + 1, holding.getZ(), 6, 0.5, 0.5, 0.5, 0);
        }
        for (ServerPlayer p : participants()) {
            GameSounds.explosion(p);
        }
        // The holder leaves alive before points are handed out, so the exploded player gets no +1.
        alive.remove(holding.getUUID());
        holder = null;
        broadcastMessage(ChatFormatting.DARK_RED + lang.format("hotpotato.boom", holding.getGameProfile().name()));

        // Everyone still breathing gets the +1
        for (UUID uuid : alive) {
            addPoints(uuid, 1);
        }

        if (!endIfDecided()) {
            newFuse();
        }
    }

    private boolean endIfDecided() {
        // Offline players are dropped first, so only online players count toward a decision.
        alive.removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
        if (alive.size() > 1) {
            return false;
        }
        // If nobody is left, nobody gets the last-standing bonus and the round still stops.
        if (alive.size() == 1) {
            UUID winner = alive.iterator().next();
            addPoints(winner, LAST_STANDING_POINTS);
            broadcastMessage(ChatFormatting.GOLD
                    + ArcadiaGames.getLangManager().format("hotpotato.last_one", playerName(winner)));
        }
        stop();
        return true;
    }

    @Override
    public boolean onPlayerAttack(ServerPlayer attacker, Entity target) {
        // Hits on non-player entities are not handled by this game.
        if (!(target instanceof ServerPlayer victim)) {
            return false;
        }
        ParticipationManager pm = ArcadiaGames.getParticipationManager();
        if (!pm.isParticipating(victim.getUUID())) {
            return false;
        }
        // The holder hitting a living player passes the bomb (no damage ever)
        if (attacker.getUUID().equals(holder) && passCooldown <= 0 && alive.contains(victim.getUUID())) {
            give(victim.getUUID());
        }
        // true is returned for every participating victim, whether or not the bomb changed hands.
        return true;
    }

    @Override
    protected void onStop() {
        holder = null;
        alive.clear();
        restorePositions();
        showStandings("hotpotato.leaderboard", "game.pts");
    }
}
