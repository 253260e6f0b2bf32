/*
 * Checks that the admin language command changes the texts other commands print, and that a reload
 * keeps a line an admin edited while refreshing one they left alone. Each test boots a Host in a
 * JUnit temporary directory, feeds it console or player lines through run and searches the printed
 * text. The reload test edits the JSON files between two Host sessions, so the second session
 * reads what the first one left on disk. read parses any of these files into a flat key-to-text
 * map.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled texts, the language switch and the rule that keeps an admin's edited line. */
class LangTest {
    private static final Gson GSON = new Gson();

    @TempDir
    Path dir;

    @Test
    void adminLangSwitchesTheTexts() throws Exception {
        try (Host host = new Host(dir)) {
            // Alice is made operator before her admin command, since a line starting with a player
            // name runs as that player.
            host.run("login Alice", "op Alice", "Alice /arcadia_games admin lang fr");
            String french = host.run("Alice /arcadia_games status");
            assertTrue(french.contains("=== État ===") && french.contains("Mode auto"), french);
            host.run("Alice /arcadia_games admin lang en");
            String english = host.run("Alice /arcadia_games status", "Alice /arcadia_games help");
            assertTrue(english.contains("=== Status ===") && english.contains("Auto mode") && english.contains("=== Arcadia Games - Help ==="), english);
            // After switching to French and back, the manager must report no key that lacks a
            // text.
            assertTrue(ArcadiaGames.getLangManager().missingKeys().isEmpty());
        }
    }

    @Test
    void reloadKeepsAnEditedLineAndRefreshesAnUntouchedOne() throws Exception {
        Path config = dir.resolve("config/arcadia/arcadiagames");
        try (Host host = new Host(dir)) {
            // This first session runs so that lang_en.json and the .lang-defaults baseline exist
            // on disk before the test edits them.
            host.run("arcadia_games admin lang en");
        }
        Path file = config.resolve("lang_en.json");
        Map<String, String> table = read(file);
        Map<String, String> baseline = read(config.resolve(".lang-defaults/en.json"));
        String shipped = table.get("command.status.auto");
        // An old version shipped another text for status.title and the file still holds it untouched.
        baseline.put("command.status.title", "Old status");
        table.put("command.status.title", "Old status");
        // status.auto now differs from its baseline, so it counts as an admin's edit and must
        // survive the reload.
        table.put("command.status.auto", "Automatic games");
        Files.writeString(config.resolve(".lang-defaults/en.json"), GSON.toJson(baseline));
        Files.writeString(file, GSON.toJson(table));
        try (Host host = new Host(dir)) {
            host.run("login Alice", "arcadia_games admin reload");
            String status = host.run("arcadia_games status");
            assertTrue(status.contains("=== Status ===") && status.contains("Automatic games"), status);
        }
        assertEquals("Automatic games", read(file).get("command.status.auto"));
        // The baseline still holds the bundled text, so the edited line was not copied into it.
        assertEquals(shipped, read(config.resolve(".lang-defaults/en.json")).get("command.status.auto"));
    }

    private static Map<String, String> read(Path file) throws Exception {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type at run time
        // for Gson.
        return GSON.fromJson(Files.readString(file), new TypeToken<Map<String, String>>() { }.getType());
    }
}
