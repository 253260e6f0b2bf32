/*
 * Routes server lifecycle, command, chat, combat, block, crafting, fishing and projectile events
 * to whatever game the minigame manager reports as running, and filters each event by whether the
 * players involved are participants. A boolean result tells the caller to cancel or consume the
 * event. Each handler that calls into the game catches its exceptions and passes them to report,
 * so a failing game only counts a failure and logs it. Server start loads scores, participation
 * and the language; server stop ends the current game before anything is saved.
 */
package com.sytelix.arcadiagames.event;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Game event dispatch to the running minigame. */
public final class GameEvents {

    private GameEvents() { }

    /**
     * Looked up again on every event, so a handler sees the game running right now, or null
     * between games.
     */
    private static Minigame running() {
        return ArcadiaGames.getMinigameManager().getRunningGame();
    }

    private static boolean plays(ServerPlayer player) {
        return ArcadiaGames.getParticipationManager().isParticipating(player.getUUID());
    }

    /**
     * Callers only reach this with a non-null game, since its name is read for the log line.
     */
    private static void report(String event, Minigame game, Exception e) {
        Minigame.recordFailure();
        ArcadiaGames.LOGGER.error("Error handling {} in minigame {}", event, game.getName(), e);
    }

    public static void onServerStarted(MinecraftServer server) {
        ArcadiaGames.getScoreManager().load(ArcadiaGames.dataDir(server));
        ArcadiaGames.getParticipationManager().load(server);
        ArcadiaGames.getLangManager().reload();
        if (server.isSingleplayer()) {
            ArcadiaGames.getSpawnPointManager().useFolder(ArcadiaGames.dataDir(server));
        }
        ArcadiaGames.LOGGER.info("Arcadia Games - Scores loaded, server ready!");
    }

    public static void onServerStopping(MinecraftServer server) {
        // The steps run in a fixed order: the game is stopped, scores are saved, pending JSON
        // writes are flushed, and only then is the server forgotten.
        ArcadiaGames.getMinigameManager().stopCurrentGame();
        ArcadiaGames.getScoreManager().save(ArcadiaGames.dataDir(server));
        JsonFiles.flush();
        ArcadiaGames.forgetServer();
        ArcadiaGames.LOGGER.info("Arcadia Games - Scores saved, shutting down.");
    }

    public static void onServerTick(MinecraftServer server) {
        ArcadiaGames.getMinigameManager().tick(server);
    }

    public static void onPlayerLogout(ServerPlayer player) {
        ArcadiaGames.getParticipationManager().onPlayerDisconnect(player.getUUID());
        // Participation is dropped before the saved position is restored.
        ArcadiaGames.getPlayerStateManager().restorePosition(player, player.level().getServer());
    }

    /** Blocks the configured commands of participants while a game runs. */
    public static boolean onCommand(ServerPlayer player, String input) {
        if (running() == null || !plays(player)) {
            return false;
        }
        if (!ArcadiaGames.getConfig().getBool("block_commands_during_games")) {
            return false;
        }
        // Example: "/Spawn home" becomes "Spawn home", then root "spawn"; since the root is
        // lowercased, a blocked entry written with capitals never matches.
        String cmd = input.startsWith("/") ? input.substring(1) : input;
        String rootCmd = cmd.split(" ")[0].toLowerCase();
        if (!ArcadiaGames.getConfig().getBlockedCommandsSet().contains(rootCmd)) {
            return false;
        }
        player.sendSystemMessage(Component.literal(ArcadiaGames.prefix() + ChatFormatting.RED
            + ArcadiaGames.getLangManager().get("command.blocked_during_game")));
        // True tells the caller to cancel the command.
        return true;
    }

    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        Minigame game = running();
        if (game == null) {
            return false;
        }
        try {
            // When the game claims a participant's death by returning true, the method returns at
            // once and the killer credit below is skipped.
            if (entity instanceof ServerPlayer victim && plays(victim)) {
                if (game.onParticipantDeath(victim, source)) {
                    return true;
                }
            }
            // A participating killer is credited for any entity, including mobs and players who
            // are not playing.
            if (source.getEntity() instanceof ServerPlayer killer && plays(killer)) {
                game.onEntityKilled(killer, entity);
            }
        } catch (Exception e) {
            report("a death", game, e);
        }
        // False is also returned after an exception, so a failing game never claims the death.
        return false;
    }

    public static boolean onPlayerAttack(ServerPlayer attacker, Entity target) {
        Minigame game = running();
        if (game == null || !plays(attacker)) {
            return false;
        }
        try {
            return game.onPlayerAttack(attacker, target);
        } catch (Exception e) {
            report("an attack", game, e);
            // A failing game yields false, the same as a game that ignores the attack.
            return false;
        }
    }

    public static void onLivingDamaged(LivingEntity entity, DamageSource source, float damage, float healthAfter) {
        Minigame game = running();
        if (game == null) {
            return;
        }
        // Only hits between two different players count, and both must be participants; damage a
        // player deals to itself is excluded.
        if (entity instanceof ServerPlayer victim
                && source.getEntity() instanceof ServerPlayer attacker
                && victim != attacker
                && plays(attacker) && plays(victim)) {
            try {
                game.onPlayerHurtPlayer(attacker, victim, damage, healthAfter);
            } catch (Exception e) {
                report("a hit", game, e);
            }
        }
    }

    public static void onBlockBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        Minigame game = running();
        // Players in creative mode are ignored even when they participate.
        if (game == null || player.isCreative() || !plays(player)) {
            return;
        }
        try {
            game.onBlockBroken(player, pos, state);
        } catch (Exception e) {
            report("a broken block", game, e);
        }
    }

    public static void onBlockPlace(ServerPlayer player, BlockPos pos, BlockState state) {
        Minigame game = running();
        if (game == null) {
            return;
        }
        try {
            // onAnyBlockPlaced sees every placement, from creative players and non-participants
            // too, while onBlockPlaced only gets those from participants who are not in creative
            // mode.
            game.onAnyBlockPlaced(player, pos, state);
            if (!player.isCreative() && plays(player)) {
                game.onBlockPlaced(player, pos, state);
            }
        } catch (Exception e) {
            report("a placed block", game, e);
        }
    }

    /**
     * Hides a participant's chat line from the other players when the running game asks
     * for it: the line is caught before broadcast and sent back to its sender alone.
     */
    public static boolean onServerChat(ServerPlayer player, String text) {
        Minigame game = running();
        // Hiding needs a running game, a participating sender and the game_hide_answers config
        // flag, and then the game must also accept the line.
        if (game == null || !plays(player) || !ArcadiaGames.getConfig().getBool("game_hide_answers")) {
            return false;
        }
        try {
            if (!game.hidesChat(player, text)) {
                return false;
            }
        } catch (Exception e) {
            report("a chat line", game, e);
            // After a failure the line is broadcast as usual rather than swallowed.
            return false;
        }
        // The sender alone gets the text back through the game.answer_hidden pattern, with the
        // text as its only format argument.
        player.sendSystemMessage(Component.literal(ArcadiaGames.prefix() + ChatFormatting.GRAY
            + ArcadiaGames.getLangManager().format("game.answer_hidden", text)));
        return true;
    }

    public static void onItemCrafted(ServerPlayer player, ItemStack crafted) {
        Minigame game = running();
        if (game == null || !plays(player)) {
            return;
        }
        try {
            game.onItemCrafted(player, crafted);
        } catch (Exception e) {
            report("a crafted item", game, e);
        }
    }

    public static void onItemFished(ServerPlayer player, List<ItemStack> drops) {
        Minigame game = running();
        if (game == null || !plays(player)) {
            return;
        }
        try {
            game.onItemFished(player, drops);
        } catch (Exception e) {
            report("a fished item", game, e);
        }
    }

    public static void onProjectileImpact(Projectile projectile, HitResult hit) {
        Minigame game = running();
        if (game == null) {
            return;
        }
        // The projectile's owner must be a participating player, and the hit must land on a
        // different player who also participates.
        if (projectile.getOwner() instanceof ServerPlayer shooter
                && plays(shooter)
                && hit instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof ServerPlayer victim
                && victim != shooter
                && plays(victim)) {
            try {
                game.onProjectileHitPlayer(shooter, victim, projectile);
            } catch (Exception e) {
                report("a projectile", game, e);
            }
        }
    }
}
