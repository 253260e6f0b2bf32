/*
 * Drives each /arcadia_games command as Alice (op), Bob (not op) or the console and checks replies
 * against the current lang texts through t, so the assertions hold in either language. Files the
 * commands write are read after host.close, which waits for background writes; a test that goes on
 * after that builds a new Host over the same folder. play and the tick counts assume a countdown
 * shorter than 600 ticks, and the schedule checks assume the default 240-minute automatic
 * interval.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each /arcadia_games command, typed by a player (Alice is op, Bob is not) or by the console. */
class CommandsTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void boot() throws Exception {
        host = new Host(dir);
        // Each test begins with both players online and Alice an op.
        host.run("login Alice", "login Bob", "op Alice");
    }

    @AfterEach
    void stop() {
        host.close();
    }

    private String alice(String command) {
        return host.run("Alice /arcadia_games " + command);
    }

    private String bob(String command) {
        return host.run("Bob /arcadia_games " + command);
    }

    private String console(String command) {
        return host.run("arcadia_games " + command);
    }

    /** Alice starts the game, joins it and the countdown runs out. */
    private void play(String id) {
        alice("admin start name " + id);
        alice("join");
        host.run("tick step 600");
    }

    /** The current text of a lang key, formatted with args if any. */
    private static String t(String key, Object... args) {
        // Without args it returns the raw text; with args, the formatted one, such as
        // command.info.auto with 240.
        return args.length == 0 ? ArcadiaGames.getLangManager().get(key) : ArcadiaGames.getLangManager().format(key, args);
    }

    private static String name(String id) {
        return ArcadiaGames.getMinigameManager().findGame(id).getDisplayName();
    }

    /** Stops the server (which waits for the background writes) and reads a file of its folder. */
    private String fileAfterStop(String path) throws Exception {
        host.close();
        return Files.readString(dir.resolve(path));
    }

    private JsonObject configAfterStop() throws Exception {
        return JsonParser.parseString(fileAfterStop("config/arcadia/arcadiagames/config.json")).getAsJsonObject();
    }

    private static String uuid(String player) {
        // The offline-mode player UUID: the name-based UUID of "OfflinePlayer:" + name, which keys
        // players in the save files.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void topListsBestFirstWithinBounds() {
        assertTrue(bob("top").contains(t("command.top.empty")));
        console("admin setpoints Bob 7");
        console("admin addpoints Alice 3");
        String top = bob("top");
        // Bob's 7 is listed before Alice's 3.
        assertTrue(top.indexOf("Bob - 7 ") < top.indexOf("Alice - 3 ") && top.contains("Alice - 3 "), top);
        String first = bob("top 1");
        assertTrue(first.contains("Bob - 7 ") && !first.contains("Alice"), first);
        // The count argument is bounded to 1..50, so out-of-range values are rejected with the
        // Brigadier integer messages.
        assertTrue(bob("top 0").contains("Integer must not be less than 1"));
        assertTrue(bob("top 51").contains("Integer must not be more than 50"));
    }

    @Test
    void scoreShowsOwnOrNamedPlayer() {
        console("admin setpoints Bob 4");
        String colon = t("game.colon");
        assertTrue(bob("score").contains("[Bob] " + t("command.score.your") + colon + "4 " + t("game.pts")));
        assertTrue(alice("score Bob").contains(t("command.score.player") + " Bob" + colon + "4 "));
        // The console has no player to look up.
        assertTrue(console("score").contains("[console] " + t("command.player_only")));
        assertTrue(alice("score Zed").contains("No player was found"));
    }

    @Test
    void infoShowsTheVersionOfTheModsMetadata() throws Exception {
        String toml;
        try (InputStream in = getClass().getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String info = bob("info");
        // The version is read from the packaged mods.toml; 240 is the default automatic interval
        // in minutes.
        assertTrue(info.contains("=== Arcadia Games v" + Host.find(toml, "version=\"(.+)\"") + " ==="), info);
        assertTrue(info.contains(t("command.info.auto", 240)), info);
    }

    @Test
    void helpNamesTheCommands() {
        String help = bob("help");
        assertTrue(help.contains("/arcadia_games admin start <random|1-42|name>"), help);
        assertTrue(help.contains("/arcadia_games admin lang <en|fr>"), help);
    }

    @Test
    void statusAndNextFollowTheGameCycle() {
        assertTrue(bob("status").contains(t("command.status.none")));
        // Before any tick the full 4h remain.
        assertTrue(bob("status").contains(t("command.status.on") + " (" + t("command.status.next_in") + " 4h 0m)"));
        host.run("tick step 1300");
        // 1300 ticks are 65 s at 20 ticks a second; 4h − 65 s = 3h 58m 55s, shown as 3h 58m.
        assertTrue(bob("next").contains(t("command.next.in") + " 3h 58m"));
        alice("admin start name math");
        assertTrue(bob("next").contains(t("command.next.starting_soon")));
        alice("join");
        host.run("tick step 600");
        assertTrue(bob("status").contains(t("command.status.running") + t("game.colon") + name("math")));
        assertTrue(bob("next").contains(t("command.next.in_progress") + " " + name("math")));
        alice("admin stop");
        alice("admin auto off");
        assertTrue(bob("status").contains(t("command.status.auto") + t("game.colon") + t("command.status.off")));
        assertTrue(bob("next").contains(t("command.next.auto_off")));
    }

    @Test
    void listNumbersTheGamesAndMarksTheDisabledOnes() {
        console("admin game disable quiz");
        String list = bob("list");
        // One numbered line for each of the 42 games.
        assertEquals(42, list.lines().filter(l -> l.matches("\\[Bob] \\d+\\. .+")).count());
        // quiz is game 4 and carries the disabled marker.
        assertTrue(list.contains("[Bob] 4. " + name("quiz") + " (" + t("command.list.disabled") + ")"), list);
        // lumberjack is last, number 42, and its line ends right after the name.
        assertTrue(list.contains("[Bob] 42. " + name("lumberjack") + "\n"), list);
    }

    @Test
    void joinAndLeaveOnlyDuringACountdown() {
        assertTrue(bob("join").contains(t("participate.no_game")));
        assertTrue(bob("leave").contains(t("participate.not_in")));
        alice("admin start name math");
        assertTrue(bob("join").contains(t("participate.joined")));
        assertTrue(bob("join").contains(t("participate.already_in")));
        assertTrue(bob("leave").contains(t("participate.left")));
        host.run("Bob mode creative");
        // Joining in creative mode is refused.
        assertTrue(bob("join").contains(t("participate.no_score_in_creative")));
        assertTrue(console("join").contains("[console] " + t("command.player_only")));
        host.run("tick step 600", "login Carl");
        // Carl logs in after the countdown and can no longer join.
        assertTrue(host.run("Carl /arcadia_games join").contains(t("participate.game_started_no_join")));
    }

    @Test
    void optOutStopsTheBroadcastsAndIsKeptAcrossARestart() throws Exception {
        assertTrue(bob("optout").contains(t("participate.opted_out")));
        // Bob opted out, so the start announcement doesn't reach him.
        assertFalse(alice("admin start name math").contains("[Bob]"));
        assertTrue(fileAfterStop("world/arcadia_games/opted_out.json").contains(uuid("Bob")));

        // A second Host over the same folder reads Bob's opt-out back from the file.
        host = new Host(dir);
        host.run("login Alice", "login Bob", "op Alice");
        assertFalse(alice("admin start name math").contains("[Bob]"));
        // An opted-out player can still join, and once joined he is told of the cancellation.
        assertTrue(bob("join").contains(t("participate.joined")));
        assertTrue(alice("admin stop").contains("[Bob] [Arcadia] " + t("game.cancelled")));
        bob("optout");
        assertTrue(bob("optin").contains(t("participate.opted_in")));
        assertTrue(alice("admin start name math").contains("[Bob]"));
        assertFalse(fileAfterStop("world/arcadia_games/opted_out.json").contains(uuid("Bob")));
    }

    @Test
    void tpPinataRefusesWhoCannotGo() {
        assertTrue(console("tp_pinata").contains(t("command.player_only")));
        assertTrue(bob("tp_pinata").contains(t("participate.no_game")));
        // With exact coordinates off, a joined player's teleport to the pinata is refused.
        alice("admin option zombie_pinata_show_exact_coords off");
        play("zombie_pinata");
        assertTrue(bob("tp_pinata").contains(t("participate.not_in")));
        assertTrue(alice("tp_pinata").contains(t("pinata.tp_disabled")));
    }

    @Test
    void adminIsHiddenAndRefusedBelowItsLevelButGrantedToTheOwner() throws Exception {
        // Bob, below level 2, gets a parse error and doesn't see admin among completions.
        assertTrue(bob("admin reset timer").contains("Incorrect argument for command"));
        assertFalse(host.run("Bob tab /arcadia_games ").contains("admin"));
        assertTrue(host.run("Alice tab /arcadia_games ").contains("admin"));
        Path config = dir.resolve("config/arcadia/arcadiagames/config.json");
        // Numbers are saved as doubles such as 2.0; lowering the level to 0 and reloading lets Bob
        // run admin commands.
        Files.writeString(config, Files.readString(config).replace("\"admin_permission_level\": 2.0", "\"admin_permission_level\": 0.0"));
        console("admin reload");
        assertTrue(bob("admin reset timer").contains(t("command.timer_reset")));
        host.close();

        // A second Host in a subfolder is started with Carl as owner: Carl gets admin without op,
        // while Bob, under that folder's default config, is refused again.
        host = new Host(dir.resolve("sp"), "Carl");
        host.run("login Carl", "login Bob");
        assertTrue(host.run("Carl /arcadia_games admin reset timer").contains(t("command.timer_reset")));
        assertTrue(bob("admin reset timer").contains("Incorrect argument for command"));
    }

    @Test
    void completionsOfferGamesOptionsAndLanguages() {
        // Completions are filtered by the typed prefix, and "all" is offered alongside game ids.
        assertEquals("[Alice tab] math\n", host.run("Alice tab /arcadia_games admin start name ma"));
        assertEquals("[Alice tab] all anagram auction\n", host.run("Alice tab /arcadia_games admin game enable a"));
        assertEquals("[Alice tab] quick_draw quiz\n", host.run("Alice tab /arcadia_games admin game disable qu"));
        assertEquals("[Alice tab] allow_negative_scores\n", host.run("Alice tab /arcadia_games admin option al"));
        assertEquals("[Alice tab] en fr\n", host.run("Alice tab /arcadia_games admin lang "));
    }

    @Test
    void startByNumberNameOrRandomWithItsRefusals() {
        assertTrue(alice("admin start name nosuch").contains(t("command.invalid_game_id")));
        // 43 passes the argument bound but names no game; 0 fails the bound itself.
        assertTrue(alice("admin start 43").contains(t("command.invalid_game_id")));
        assertTrue(alice("admin start 0").contains("Integer must not be less than 1"));
        alice("admin game disable quiz");
        assertTrue(alice("admin start name quiz").contains(t("command.game_is_disabled", name("quiz"), "quiz")));
        // Number 4 refers to the disabled quiz.
        assertTrue(alice("admin start 4").contains(t("command.game_is_disabled", name("quiz"), "quiz")));
        // A part of the name shown by list (French: "Calcul mental")
        String started = alice("admin start name calcul");
        // Part of a display name is enough to start a game.
        assertTrue(started.contains(t("command.game_started") + " calcul") && started.contains(name("math")), started);
        // A countdown already counts as a running game, whatever the start form.
        for (String again : new String[] {"random", "5", "name math"}) {
            assertTrue(alice("admin start " + again).contains(t("command.game_already_running")));
        }
        alice("join");
        host.run("tick step 600");
        assertTrue(alice("admin start 6").contains(t("command.game_already_running")));
        alice("admin stop");
        assertTrue(alice("admin start 5").contains(t("command.game_started") + " #5"));
        alice("admin stop");
        assertTrue(console("admin start random").contains(t("command.random_started")));
        alice("admin stop");
        alice("admin game disable all");
        // With every game disabled, random has nothing to pick.
        assertTrue(alice("admin start random").contains(t("command.no_game_playable")));
    }

    @Test
    void gameEnableDisableIsSavedAndCancelsTheCountdown() throws Exception {
        alice("admin start name math");
        String disabled = alice("admin game disable math");
        // Disabling the game in its countdown cancels it, and next falls back to the timer.
        assertTrue(disabled.contains(t("game.cancelled")) && disabled.contains(t("command.game_disabled", name("math"))), disabled);
        assertTrue(alice("next").contains(t("command.next.in")));
        assertTrue(alice("admin game disable nosuch").contains(t("command.invalid_game_id")));
        alice("admin game enable all");
        play("math");
        // A game can't be disabled while it runs, though "all" reports success.
        assertTrue(alice("admin game disable math").contains(t("command.game_still_running")));
        assertTrue(alice("admin game disable all").contains(t("command.all_games_disabled")));
        assertTrue(console("admin game enable quiz").contains(t("command.game_enabled", name("quiz"))));
        JsonObject config = configAfterStop();
        // Each game is saved as an enable_<id> boolean.
        assertTrue(config.get("enable_quiz").getAsBoolean());
        assertFalse(config.get("enable_math").getAsBoolean());
    }

    @Test
    void optionsAreListedSetAndSaved() throws Exception {
        String list = alice("admin option");
        // Fourteen options are listed, each as "name - state".
        assertEquals(14, list.lines().filter(l -> l.matches("\\[Alice] [a-z_]+ - .+")).count(), list);
        assertTrue(list.contains("allow_negative_scores - " + t("command.status.off")), list);
        assertTrue(alice("admin option nosuch on").contains(t("command.option_unknown", "nosuch")));
        assertTrue(alice("admin option game_show_bossbar off").contains(
                t("command.option_changed", "game_show_bossbar", t("command.status.off"))));
        assertFalse(configAfterStop().get("game_show_bossbar").getAsBoolean());
    }

    @Test
    void stopEndsTheGameOrTheCountdown() {
        alice("admin start name math");
        String stopped = console("admin stop");
        // Participants are told of the cancellation, and the console that the game stopped.
        assertTrue(stopped.contains("[Alice] [Arcadia] " + t("game.cancelled")) && stopped.contains("[console] " + t("command.game_stopped")));
        play("math");
        alice("admin stop");
        assertTrue(bob("status").contains(t("command.status.none")));
    }

    @Test
    void autoModeIsSwitchedAndSaved() throws Exception {
        assertTrue(alice("admin auto off").contains(t("command.auto_disabled")));
        assertTrue(bob("next").contains(t("command.next.auto_off")));
        assertFalse(configAfterStop().get("auto_mode_enabled").getAsBoolean());
    }

    @Test
    void resetsClearScoresOrTheTimer() throws Exception {
        console("admin setpoints Alice 5");
        console("admin setpoints Bob 3");
        assertTrue(alice("admin reset player Bob").contains(t("command.score_reset_player") + " Bob"));
        // A reset player disappears from top.
        assertFalse(alice("top").contains("Bob"));
        assertTrue(alice("admin reset player Zed").contains("No player was found"));
        host.run("tick step 1300");
        assertTrue(alice("admin reset timer").contains(t("command.timer_reset")));
        // Resetting the timer restores the full 4h.
        assertTrue(alice("next").contains(" 4h 0m"));
        assertTrue(alice("admin reset all").contains(t("command.scores_reset_all")));
        assertTrue(alice("top").contains(t("command.top.empty")));
        // Reset all leaves the scores file as an empty JSON array.
        assertEquals("[]", fileAfterStop("world/arcadia_games/arcadia_scores.json"));
    }

    @Test
    void pointsAreAddedClampedAndSet() throws Exception {
        alice("admin addpoints Bob 5");
        // 5 − 8 is clamped to 0 while negative scores are off.
        assertTrue(alice("admin addpoints Bob -8").contains("-8 " + t("command.points_added") + " Bob"));
        assertTrue(bob("score").contains(t("game.colon") + "0 "));
        alice("admin option allow_negative_scores on");
        alice("admin addpoints Bob -2");
        // With allow_negative_scores on, 0 − 2 gives −2.
        assertTrue(bob("score").contains(t("game.colon") + "-2 "));
        // setpoints rejects negatives at the argument, whatever the option.
        assertTrue(alice("admin setpoints Bob -1").contains("Integer must not be less than 0"));
        assertTrue(alice("admin setpoints Bob 7").contains(t("command.points_set") + " Bob 7 "));
        assertTrue(fileAfterStop("world/arcadia_games/arcadia_scores.json").contains("\"points\": 7"));
    }

    @Test
    void reloadRereadsTheFilesAndReportsABrokenConfig() throws Exception {
        Path conf = dir.resolve("config/arcadia/arcadiagames");
        // The interval becomes 60 minutes, checked through info after the reload.
        Files.writeString(conf.resolve("config.json"), Files.readString(conf.resolve("config.json"))
                .replace("\"auto_trigger_interval_minutes\": 240.0", "\"auto_trigger_interval_minutes\": 60.0"));
        // The reload reply text is changed, so the new text shows that lang_fr.json was reread.
        Files.writeString(conf.resolve("lang_fr.json"), Files.readString(conf.resolve("lang_fr.json"))
                .replace(t("command.reloaded"), "Rechargé !"));
        Files.writeString(conf.resolve("spawnpoints.json"), "[{\"name\":\"zz\",\"x\":1,\"y\":2,\"z\":3,\"dimension\":\"minecraft:overworld\"}]");
        Files.createDirectories(dir.resolve("world/arcadia_games"));
        Files.writeString(dir.resolve("world/arcadia_games/arcadia_scores.json"),
                "[{\"uuid\":\"" + uuid("Bob") + "\",\"name\":\"Bob\",\"points\":99,\"gamesPlayed\":3}]");
        assertTrue(alice("admin reload").contains("Rechargé !"));
        assertTrue(alice("info").contains(t("command.info.auto", 60)));
        assertTrue(alice("admin spawn list").contains("zz - 1, 2, 3"));
        assertTrue(alice("score Bob").contains(t("game.colon") + "99 "));
        Files.writeString(conf.resolve("config.json"), "{ broken");
        // A broken config.json is reported on reload, and later option changes are refused too.
        assertTrue(console("admin reload").contains("[console] " + t("command.config_unreadable")));
        assertTrue(alice("admin option game_show_bossbar off").contains(t("command.config_unreadable")));
    }

    @Test
    void saveWritesTheScores() throws Exception {
        // Added straight through the manager; flush waits for the save's background write before
        // the file is read.
        ArcadiaGames.getScoreManager().addScore(UUID.fromString(uuid("Bob")), "Bob", 12);
        assertTrue(alice("admin save").contains(t("command.saved")));
        JsonFiles.flush();
        assertTrue(Files.readString(dir.resolve("world/arcadia_games/arcadia_scores.json")).contains("\"points\": 12"));
    }

    @Test
    void spawnPointsAreAddedListedAndRemoved() throws Exception {
        host.run("Alice move 10.7 64 -3.7");
        // 10.7 and −3.7 are shown as 10 and −3, with the fraction dropped toward zero, while the
        // file keeps −3.7.
        assertTrue(alice("admin spawn add a1").contains(t("spawn.added") + " a1 (10, 64, -3)"));
        assertTrue(console("admin spawn add c1").contains(t("command.player_only")));
        // The dimension is recorded with each point.
        host.run("Alice move 20 70 20 minecraft:the_nether");
        alice("admin spawn add a2");
        String list = console("admin spawn list");
        assertTrue(list.contains("a1 - 10, 64, -3 (minecraft:overworld)") && list.contains("a2 - 20, 70, 20 (minecraft:the_nether)"), list);
        assertTrue(alice("admin spawn remove zz").contains(t("spawn.not_found") + " zz"));
        assertTrue(alice("admin spawn remove a2").contains(t("spawn.removed") + " a2"));
        String file = fileAfterStop("config/arcadia/arcadiagames/spawnpoints.json");
        assertTrue(file.contains("\"a1\"") && file.contains("-3.7") && !file.contains("a2"), file);
    }

    @Test
    void langSwitchesToAKnownCodeOnly() throws Exception {
        // Only the known codes en and fr are accepted.
        assertTrue(alice("admin lang de").contains(t("command.invalid_lang", "en, fr")));
        String switched = alice("admin lang en");
        // After the switch the reply is already in English.
        assertTrue(switched.contains(t("command.lang_changed") + " en") && t("command.lang_changed").startsWith("Language"), switched);
        assertEquals("en", configAfterStop().get("language").getAsString());
    }
}
