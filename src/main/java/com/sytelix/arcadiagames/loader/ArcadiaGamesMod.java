package com.sytelix.arcadiagames.loader;

import com.sytelix.arcadiagames.ArcadiaGames;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Mod entry point: initializes the implementation with the config directory
 * and the mod version. Everything else (events, commands) subscribes
 * automatically via {@code EventBusSubscriber}.
 */
@Mod("arcadia_games")
public class ArcadiaGamesMod {

	/**
	 * Only the config directory and the version string are passed on; the event and command
	 * handlers register statically.
	 */
	public ArcadiaGamesMod(IEventBus modBus, ModContainer container) {
		// The version is passed as a plain string, so the implementation needs no loader types.
		ArcadiaGames.init(FMLPaths.CONFIGDIR.get(), container.getModInfo().getVersion().toString());
	}
}
