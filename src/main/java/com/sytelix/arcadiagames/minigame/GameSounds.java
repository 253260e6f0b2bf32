package com.sytelix.arcadiagames.minigame;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Game feedback sounds, played to the participant. Centralizes the
 * SoundEvent/ClientboundSoundPacket boilerplate and the resolution of
 * configured sound ids.
 */
public final class GameSounds {

	private GameSounds() {
		// helper class, no instance
	}

	/** Discreet approval (experience orb pickup). */
	public static void success(ServerPlayer player) {
		notify(player, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.MASTER, 0.7f, 1.2f);
	}

	/** Emphasized signal (note block pling). */
	public static void signal(ServerPlayer player) {
		// Note block sounds are holders, hence value(). The orb pickup sound is a plain
		// SoundEvent.
		notify(player, SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.MASTER, 1.0f, 1.5f);
	}

	/** Low alert (note block bass). */
	public static void failure(ServerPlayer player) {
		notify(player, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.MASTER, 1.0f, 0.6f);
	}

	/** Discreet tick (note block hat). */
	public static void tick(ServerPlayer player) {
		notify(player, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.MASTER, 0.8f, 1.6f);
	}

	/** Explosion sound. */
	public static void explosion(ServerPlayer player) {
		notify(player, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.MASTER, 0.8f, 1.0f);
	}

	/**
	 * Resolves the first known sound from a list of ids in order (paths in the
	 * minecraft namespace); null if no id is known or the list is absent.
	 */
	public static SoundEvent find(List<String> soundIds) {
		if (soundIds == null) return null;
		for (String id : soundIds) {
			// Each id is taken as a path only, so it always resolves under the minecraft
			// namespace.
			Identifier location = Identifier.withDefaultNamespace(id);
			// The key is checked first so an unknown id falls through to the next candidate in
			// order.
			if (BuiltInRegistries.SOUND_EVENT.containsKey(location)) {
				return BuiltInRegistries.SOUND_EVENT.getValue(location);
			}
		}
		return null;
	}

	private static void notify(ServerPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The packet goes only to this player's connection, at their own position, so nearby
		// players hear nothing. The seed from the player's random picks the sound variant on the
		// client.
		player.connection.send(new ClientboundSoundPacket(
				BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
				source,
				player.getX(), player.getY(), player.getZ(),
				volume, pitch,
				player.getRandom().nextLong()));
	}

	/** Plays any sound to the participant. */
	public static void play(ServerPlayer player, SoundEvent sound) {
		// This uses neutral volume and pitch, unlike the preset cues above.
		notify(player, sound, SoundSource.MASTER, 1.0f, 1.0f);
	}

}
