package com.sytelix.arcadiagames.minigame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Keeps potion effects applied to participants of Arcadia games and remembers
 * which effects the game granted, so that only those are removed at the end.
 * An effect the player already has from another source is left untouched.
 */
public final class GameEffects {

	private final Map<UUID, Set<Holder<MobEffect>>> given = new HashMap<>();

	/**
	 * Keeps the effect on the player (and remembers it as a game-granted effect):
	 * applies it if absent, or renews a game-granted one once it falls below half
	 * of the requested duration.
	 */
	public void keep(ServerPlayer player, Holder<MobEffect> effect, int ticks) {
		// The set is created even when nothing is applied, so clear() visits every player seen by
		// keep.
		Set<Holder<MobEffect>> own = given.computeIfAbsent(player.getUUID(), id -> new HashSet<>());
		MobEffectInstance current = player.getEffect(effect);
		// The && binds first: apply if the effect is absent, or if it is game-granted and under
		// half. With ticks = 200, renewal happens once fewer than 100 remain. A foreign effect is
		// never overwritten or recorded.
		if (current == null || own.contains(effect) && current.getDuration() < ticks / 2) {
			player.addEffect(new MobEffectInstance(effect, ticks, 0, false, false));
			own.add(effect);
		}
	}

	/** Removes the effects granted to the participants at the end of the game. */
	public void clear(MinecraftServer server) {
		for (Map.Entry<UUID, Set<Holder<MobEffect>>> entry : given.entrySet()) {
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			// Offline players keep their effects, but their record is still dropped below.
			if (player == null) continue;
			for (Holder<MobEffect> effect : entry.getValue()) player.removeEffect(effect);
		}
		given.clear();
	}

}
