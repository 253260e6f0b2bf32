/*
 * Checks ArcadiaConfig against config.json files written into a temporary folder. One test feeds a
 * valid file holding an out-of-range number, a non-numeric string, a padded boolean string and an
 * unknown key. The other feeds a file that does not parse. Together they show that load rewrites a
 * good file with only known keys plus defaults, while a failed load keeps defaults and save
 * refuses to overwrite the file.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytelix.arcadiagames.config.ArcadiaConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config rules the mod relies on before the server starts. */
class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void loadKeepsKnownKeysAndTheGettersFallBackOrClamp() throws Exception {
        Files.writeString(dir.resolve("config.json"),
                "{\"admin_permission_level\": 9, \"auto_min_players\": \"five\", \"game_hide_answers\": \" FALSE \", \"old_key\": 1}");
        ArcadiaConfig config = new ArcadiaConfig(dir);
        config.load();
        // The stored 9 is above the upper bound 4 given here, so the getter clamps it down to 4.
        assertEquals(4, config.getInt("admin_permission_level", 0, 4));
        // "five" is not a number, so getInt falls back and the test expects 1.
        assertEquals(1, config.getInt("auto_min_players"));
        assertFalse(config.getBool("game_hide_answers"));
        String rewritten = Files.readString(dir.resolve("config.json"));
        assertFalse(rewritten.contains("old_key"));
        assertTrue(rewritten.contains("auto_trigger_interval_minutes"));
    }

    @Test
    void brokenFileKeepsDefaultsAndIsNotOverwritten() throws Exception {
        Files.writeString(dir.resolve("config.json"), "{ broken");
        ArcadiaConfig config = new ArcadiaConfig(dir);
        config.load();
        assertTrue(config.isLoadFailed());
        // Nothing was read from the broken file, so the getter reports 2 rather than the 9 of the
        // other test.
        assertEquals(2, config.getInt("admin_permission_level", 0, 4));
        config.set("admin_permission_level", 3.0);
        assertFalse(config.save());
        assertEquals("{ broken", Files.readString(dir.resolve("config.json")));
    }
}
