package com.sytelix.arcadiagames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the mod id and the shared logger. Managers are reachable via the
 * static accessors on {@link ArcadiaGames}.
 */
public final class ArcadiaCore {

    /** Mod id. */
    public static final String MODID = "arcadia_games";
    /**
     * Named ArcadiaGames rather than the mod id, so log lines show that name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("ArcadiaGames");

    private ArcadiaCore() {}
}
