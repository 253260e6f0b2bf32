package com.sytelix.arcadiagames.event;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.command.ArcadiaCommands;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.ParticipationManager;
import com.sytelix.arcadiagames.minigame.impl.BlockPlacingGame;
import com.sytelix.arcadiagames.minigame.impl.CraftRaceGame;
import com.sytelix.arcadiagames.minigame.impl.FarmingGame;
import com.sytelix.arcadiagames.minigame.impl.FishingGame;
import com.sytelix.arcadiagames.minigame.impl.MobKillGame;
import com.sytelix.arcadiagames.minigame.impl.OreMiningGame;
import com.sytelix.arcadiagames.minigame.impl.PvpArenaGame;
import com.sytelix.arcadiagames.minigame.impl.SnowballFightGame;
import com.sytelix.arcadiagames.minigame.impl.ZombiePinataGame;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handles game events, using event-based hooks
 * instead of per-tick checks wherever possible.
 */
@EventBusSubscriber(modid = "arcadia_games")
public class ServerEvents {

    /**
     * Registers the mod's commands.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs on every command registration, which happens again on datapack reload, so
        // register() must tolerate being called more than once.
        ArcadiaCommands.register(event.getDispatcher());
        ArcadiaGames.LOGGER.info("Arcadia Games commands registered!");
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Load scores and participations, then reload the language manager
        ArcadiaGames.getScoreManager().load(event.getServer());
        // Both managers read their data from the running server, so loading waits until the server
        // has fully started.
        ArcadiaGames.getParticipationManager().load(event.getServer());
        ArcadiaGames.getLangManager().reload();
        ArcadiaGames.LOGGER.info("Arcadia Games - Scores loaded, server ready!");
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Stopping first runs awardPoints(), so final placement points are in the score manager
        // before it is written to disk.
        ArcadiaGames.getMinigameManager().stopCurrentGame();
        ArcadiaGames.getScoreManager().save(event.getServer());
        ArcadiaGames.getParticipationManager().save(event.getServer());
        ArcadiaGames.LOGGER.info("Arcadia Games - Scores saved, shutting down.");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        // Called once per server tick; Minigame timing assumes 20 of these per second.
        ArcadiaGames.getMinigameManager().tick(event.getServer());
    }

    /**
     * Handle player logout during games (update participation and restore position).
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Mark as disconnected in participation
            ArcadiaGames.getParticipationManager().onPlayerDisconnect(player.getUUID());
            // Restore player position/gamemode if they were in a game
            ArcadiaGames.getPlayerStateManager().restorePosition(player, player.getServer());
        }
    }

    /**
     * Block commands during active games (configurable via block_commands_during_games).
     * Fires BEFORE the command executes; cancel if we don't want it.
     */
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // The config switch is checked first so nothing else is looked up when blocking is off.
        if (!ArcadiaGames.getConfig().getBool("block_commands_during_games")) return;
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (current == null || !current.isRunning()) return;

        // Only block commands from players (console/command blocks are allowed)
        if (!(event.getParseResults().getContext().getSource().getEntity() instanceof ServerPlayer player)) return;

        // Only block commands for participating players
        if (!ArcadiaGames.getParticipationManager().isParticipating(player.getUUID())) return;

        // Get the command name (first word after /)
        String input = event.getParseResults().getReader().getString();
        // The leading slash may or may not be present, so it is stripped when there.
        String cmd = input.startsWith("/") ? input.substring(1) : input;
        // Only the first word is compared, in lower case, so the configured set must hold
        // lower-case root names. A namespaced form such as "minecraft:tp" is a different word and
        // matches only if listed that way. Empty input yields "".
        String rootCmd = cmd.split(" ")[0].toLowerCase();

        // Check against the configured list of blocked commands
        if (ArcadiaGames.getConfig().getBlockedCommandsSet().contains(rootCmd)) {
            // Cancelling here stops the command from executing at all.
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal(ChatFormatting.RED + "[Arcadia] " + ArcadiaGames.getLangManager().get("command.blocked_during_game")));
        }
    }

    /**
     * Prevent participant deaths in PvP Arena and credit mob kills in Mob Kill.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();

        // PvP Arena: if player dies, cancel death and restore health
        if (current instanceof PvpArenaGame && current.isRunning()) {
            // Only participating players are saved; non-participants in the arena still die
            // normally.
            if (event.getEntity() instanceof ServerPlayer victim
                    && ArcadiaGames.getParticipationManager().isParticipating(victim.getUUID())) {
                event.setCanceled(true);
                victim.setHealth(victim.getMaxHealth());
                // Returning keeps a cancelled death from reaching the Mob Kill branch below.
                return;
            }
        }

        // Mob Kill: award kill to the killer
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // Kills by non-participants never count, whatever game is running.
            if (!ArcadiaGames.getParticipationManager().isParticipating(killer.getUUID())) return;
            if (current instanceof MobKillGame mobKillGame && current.isRunning()) {
                LivingEntity killed = event.getEntity();
                // Only the entity type is passed, so scoring is per type, not per individual mob.
                mobKillGame.onMobKill(killer, killed.getType());
            }
        }
    }

    /**
     * Detect player melee hits on the Zombie Pinata entity.
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof ZombiePinataGame pinataGame)) return;
        // The pinata reference is null when no pinata exists, so hits are ignored then.
        if (!current.isRunning() || pinataGame.getPinataZombie() == null) return;

        // Check if the attacked entity is the pinata zombie
        if (!event.getTarget().equals(pinataGame.getPinataZombie())) return;

        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!ArcadiaGames.getParticipationManager().isParticipating(attacker.getUUID())) return;

        // Scale attack damage by the attack cooldown
        float baseDamage = (float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Returns 0 to 1 depending on how far the attack has recharged.
        float cooldown = attacker.getAttackStrengthScale(0.5f);
        // Only the raw attribute is scaled; enchantments and crits are not added. Example: base 7
        // at half charge (0.5) gives 7 × (0.2 + 0.25 × 0.8) = 2.8; at full charge it gives 7.
        float damage = baseDamage * (0.2f + cooldown * cooldown * 0.8f);

        pinataGame.onPlayerAttack(attacker, damage);
    }

    /**
     * PvP Arena only: handle player-vs-player damage.
     * Fires AFTER damage is calculated (armor, enchantments applied).
     */
    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        // This is the Post event, so damage is already applied and getNewDamage() is the figure
        // after armour and enchantments.
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof PvpArenaGame pvpGame)) return;
        if (!current.isRunning()) return;

        // Must be player vs player
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        // Self-inflicted damage never scores.
        if (victim.equals(attacker)) return;

        // Both must be participating
        ParticipationManager pm = ArcadiaGames.getParticipationManager();
        if (!pm.isParticipating(attacker.getUUID()) || !pm.isParticipating(victim.getUUID())) return;

        // Skip if victim is invulnerable
        if (pvpGame.isInvulnerable(victim.getUUID())) return;

        pvpGame.onPlayerDamagePlayer(attacker, victim, event.getNewDamage());
    }

    /**
     * Handle block breaking for OreMining and Farming games.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A break already cancelled will not happen, so it must not score.
        if (event.isCanceled()) return; // Break was already cancelled
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Creative players break blocks instantly and for free, so they earn nothing.
        if (player.isCreative()) return; // No rewards from creative mode

        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (current == null || !current.isRunning()) return;

        if (current instanceof OreMiningGame miningGame) {
            // Ore mining receives only the Block, while farming receives the full BlockState.
            miningGame.onBlockMined(player, event.getState().getBlock());
        } else if (current instanceof FarmingGame farmingGame) {
            farmingGame.onCropHarvested(player, event.getState());
        }
    }

    /**
     * Handle block placement for BlockPlacing game.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof BlockPlacingGame placingGame)) return;
        if (!current.isRunning()) return;

        // Creative placements are ignored, as with block breaking.
        if (event.getEntity() instanceof ServerPlayer player && !player.isCreative()) {
            placingGame.onBlockPlaced(player, event.getPos());
        }
    }

    /**
     * Handle item crafting for CraftRace game.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof CraftRaceGame craftGame)) return;
        if (!current.isRunning()) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            Item craftedItem = event.getCrafting().getItem();
            // One call per craft event with the item type only; the crafted stack size is not
            // passed.
            craftGame.onPlayerCraft(player, craftedItem);
        }
    }

    /**
     * Handle fishing catches for FishingGame.
     */
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof FishingGame fishingGame)) return;
        if (!current.isRunning()) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            // A single catch can yield several stacks, and each one is reported separately.
            for (ItemStack drop : event.getDrops()) {
                fishingGame.onFishCaught(player, drop);
            }
        }
    }

    /**
     * Handle snowball hits for SnowballFight game.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Minigame current = ArcadiaGames.getMinigameManager().getCurrentGame();
        if (!(current instanceof SnowballFightGame snowGame)) return;
        if (!current.isRunning()) return;

        // Only snowballs count; other projectiles never reach the game.
        if (!(event.getProjectile() instanceof Snowball)) return;

        if (event.getProjectile().getOwner() instanceof ServerPlayer shooter) {
            // Block hits are ignored; the snowball must hit a player directly.
            if (event.getRayTraceResult() instanceof EntityHitResult ehr) {
                if (ehr.getEntity() instanceof ServerPlayer victim && victim != shooter) {
                    snowGame.onSnowballHit(shooter, victim);
                }
            }
        }
    }
}
