/*
 * Forwards NeoForge server lifecycle, tick, command, chat, combat, block, crafting, fishing and
 * projectile events to GameEvents, and registers the commands through ArcadiaCommands. Handlers
 * that act only for players first filter the entity with an instanceof ServerPlayer check. Where
 * GameEvents returns true, the handler cancels the original event. The handlers keep no state of
 * their own.
 */
package com.sytelix.arcadiagames.loader;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.command.ArcadiaCommands;
import com.sytelix.arcadiagames.event.GameEvents;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * LOADER LAYER – forwards NeoForge events to the implementation. Static
 * handlers subscribed on the GAME event bus.
 */
@EventBusSubscriber(modid = "arcadia_games")
public final class LoaderEvents {

	private LoaderEvents() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		ArcadiaCommands.register(event.getDispatcher());
		ArcadiaGames.LOGGER.info("Arcadia Games commands registered!");
	}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		GameEvents.onServerStarted(event.getServer());
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		GameEvents.onServerStopping(event.getServer());
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Pre event) {
		// The Pre phase runs the game logic before the server processes the rest of each tick.
		GameEvents.onServerTick(event.getServer());
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			GameEvents.onPlayerLogout(player);
		}
	}

	/** Forwards every command run by a server player; cancels it if the game handles it. */
	@SubscribeEvent
	public static void onCommand(CommandEvent event) {
		// A command source with no entity, such as the console, fails the instanceof test, so only
		// commands run by players reach the game. The reader string is the whole command text that
		// was parsed.
		if (event.getParseResults().getContext().getSource().getEntity() instanceof ServerPlayer player
				&& GameEvents.onCommand(player, event.getParseResults().getReader().getString())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onServerChat(ServerChatEvent event) {
		// Cancelling the event stops the chat message from being broadcast when the game takes it,
		// for example as an answer.
		if (GameEvents.onServerChat(event.getPlayer(), event.getRawText())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// A cancelled death event leaves the entity alive, so the game can intercept the death of
		// a participant.
		if (GameEvents.onLivingDeath(event.getEntity(), event.getSource())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onPlayerAttack(AttackEntityEvent event) {
		// Attack events also fire on the client; the ServerPlayer check keeps only the server-side
		// attacker.
		if (event.getEntity() instanceof ServerPlayer attacker
				&& GameEvents.onPlayerAttack(attacker, event.getTarget())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLivingDamagePost(LivingDamageEvent.Post event) {
		// Post runs after the damage has been applied, so getHealth is the health left after this
		// hit. For example, 6 damage on 20 health passes 6 and 14.
		GameEvents.onLivingDamaged(event.getEntity(), event.getSource(), event.getHealthDamage(),
				event.getEntity().getHealth());
	}

	/** The break event exposes getPlayer() / getState() directly. */
	@SubscribeEvent
	public static void onBlockBreak(BreakBlockEvent event) {
		// A break already cancelled by another listener is ignored, so the game does not count a
		// block that stays in place.
		if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
			return;
		}
		GameEvents.onBlockBreak(player, event.getPos(), event.getState());
	}

	/**
	 * getPlacedBlock() is the state placed. Acts only if a player is the
	 * origin (the entity may be null otherwise).
	 */
	@SubscribeEvent
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		GameEvents.onBlockPlace(player, event.getPos(), event.getPlacedBlock());
	}

	@SubscribeEvent
	public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			GameEvents.onItemCrafted(player, event.getCrafting());
		}
	}

	@SubscribeEvent
	public static void onItemFished(ItemFishedEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			GameEvents.onItemFished(player, event.getDrops());
		}
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		// Every projectile impact is forwarded, including projectiles no player shot. The event is
		// never cancelled here.
		GameEvents.onProjectileImpact(event.getProjectile(), event.getRayTraceResult());
	}

}
