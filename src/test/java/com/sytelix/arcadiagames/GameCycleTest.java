/*
 * Drives the whole minigame flow through console lines on a server booted in a temporary folder.
 * Each call returns the text printed since the previous one, and tests match per-player prefixes
 * such as "[Bob]" or "[Alice bossbar]". boot writes config.json before the Host starts, so the
 * server reads it at startup. play logs in, ops, starts and joins players, then steps 600 ticks,
 * which at 20 ticks per second covers the 30 s countdown. Later tick steps follow the same
 * 20-per-second arithmetic to reach warnings, endings and auto-mode timers.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game cycle on the stand-in server: countdown, running game, end of game, auto mode and the rules beside a game. */
class GameCycleTest {
    /**
     * JUnit gives each test method a fresh empty folder, so configs, scores and spawn points from
     * one test never reach another.
     */
    @TempDir
    Path dir;

    /** Boots the server in English with the given extra config entries (`"key": value, ...`). */
    private Host boot(String config) throws Exception {
        // The server looks for its config under config/arcadia/arcadiagames; createDirectories
        // builds the chain and returns the last folder.
        Path configDir = Files.createDirectories(dir.resolve("config/arcadia/arcadiagames"));
        // With an empty argument this writes {"language": "en"}; with "\"score_1st_place\": 5" it
        // writes {"language": "en", "score_1st_place": 5}.
        Files.writeString(configDir.resolve("config.json"), "{\"language\": \"en\"" + (config.isEmpty() ? "" : ", " + config) + "}");
        return new Host(dir);
    }

    /** Logs the players in, ops the first, starts the game and joins the players, then runs the 30 s countdown. */
    private static String play(Host host, String game, String... players) {
        for (String player : players) host.run("login " + player);
        // Admin start needs an op, so only the first player is opped before the game is started;
        // the others are just joined.
        host.run("op " + players[0], players[0] + " /arcadia_games admin start name " + game);
        for (String player : players) host.run(player + " /arcadia_games join");
        // 600 ticks at 20 per second is the 30 s countdown, so the returned text holds the launch
        // messages.
        return host.run("tick step 600");
    }

    private static int count(String text, String regex) {
        // MULTILINE makes ^ match at the start of each printed line, so a pattern anchored with ^
        // counts whole lines, not matches in the middle of one.
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Test
    void countdownAnnouncesCountsAndLaunchesWithTheJoinedPlayers() throws Exception {
        try (Host host = boot("")) {
            host.run("login Alice", "login Bob", "op Alice");
            // Bob has not joined, yet he receives the announcement along with every other online
            // player.
            String announced = host.run("Alice /arcadia_games admin start name jump_master");
            assertTrue(announced.contains("[Bob] === ARCADIA GAMES ===\nNext minigame: Jump Master\nStarts in 30 seconds!"), announced);
            // Bob joins and then leaves, so only Alice remains and every countdown line reads (1
            // player).
            host.run("Alice /arcadia_games join", "Bob /arcadia_games join", "Bob /arcadia_games leave");
            String counted = host.run("tick step 600");
            for (String s : new String[] {"20 seconds", "10 seconds", "5 seconds", "3 seconds", "2 seconds", "1 second"}) {
                assertTrue(counted.contains("[Bob] [Arcadia] Starting in " + s + " (1 player)"), s + "\n" + counted);
            }
            // Bob, who left, is shown the join/leave prompt exactly twice during the countdown.
            assertEquals(2, count(counted, "^\\[Bob] \\[Arcadia]  ✔ JOIN    ✖ LEAVE  \\(1 player\\)"), counted);
            assertTrue(counted.contains("[Alice] [Arcadia] === Jump Master === Let's go!"), counted);
            // Only Alice, the remaining participant, gets a boss bar.
            assertTrue(counted.contains("[Alice bossbar]") && !counted.contains("[Bob bossbar]"), counted);
        }
    }

    @Test
    void countdownIsCancelledWithNobodyOrTooFewJoined() throws Exception {
        try (Host host = boot("")) {
            host.run("login Alice", "login Bob", "op Alice", "Alice /arcadia_games admin start name math");
            // Nobody joined math, so after 600 ticks the countdown ends with the no-participants
            // message.
            assertTrue(host.run("tick step 600").contains("[Bob] [Arcadia] No participants. Game cancelled."));
            host.run("Alice /arcadia_games admin start name snowball_fight", "Alice /arcadia_games join");
            String cancelled = host.run("tick step 600");
            // Alice alone is below the 2-player minimum of snowball fight, and status then shows
            // no game.
            assertTrue(cancelled.contains("[Alice] [Arcadia] Not enough players (2 needed). Game cancelled."), cancelled);
            assertTrue(host.run("Alice /arcadia_games status").contains("None"));
        }
    }

    @Test
    void runningGameWarnsShowsItsHudAndEndsOnTime() throws Exception {
        try (Host host = boot("")) {
            play(host, "jump_master", "Alice", "Bob");
            host.run("Alice jump");
            // 20 ticks is one second: the timer drops from 3 min to 2 min 59 s and Alice's single
            // jump shows as score 1.
            String second = host.run("tick step 20");
            assertTrue(second.contains("[Alice bossbar] Jump Master - 2 min 59 s"), second);
            assertTrue(second.contains("[Alice actionbar] Your score: 1") && second.contains("[Bob actionbar] Your score: 0"), second);
            // 3580 plus the 20 already stepped make 3600 ticks, the full 180 s, so every warning
            // and the finish fall in this run.
            String rest = host.run("tick step 3580");
            for (int s : new int[] {60, 30, 10, 5}) {
                assertTrue(rest.contains("[Bob] [Arcadia] [Jump Master] " + s + " seconds left!"), s + "\n" + rest);
            }
            assertTrue(rest.contains("[Bob] [Arcadia] === Jump Master finished ==="), rest);
            assertTrue(host.run("Alice /arcadia_games status").contains("None"));
        }
    }

    @Test
    void gameEndsWhenEveryoneLeftOrOnAdminStop() throws Exception {
        try (Host host = boot("")) {
            play(host, "sneak_stalker", "Alice", "Bob");
            // One participant leaves and the other logs out; within the next second the game finds
            // nobody left.
            host.run("Alice /arcadia_games leave", "logout Bob");
            assertTrue(host.run("tick step 20").contains("[Alice] [Arcadia] Everyone has left the game."));
            // A fresh round of the same game: Bob logs back in and joins, and the countdown runs
            // through to launch.
            host.run("login Bob", "Alice /arcadia_games admin start name sneak_stalker", "Bob /arcadia_games join", "tick step 600");
            String stopped = host.run("Alice /arcadia_games admin stop");
            assertTrue(stopped.contains("[Bob] [Arcadia] === Sneak Stalker finished ==="), stopped);
            // Stopping during a countdown gives a plain cancellation, and the following tick run
            // shows the math game never launches.
            assertTrue(host.run("Alice /arcadia_games admin start name math", "Alice /arcadia_games admin stop")
                    .contains("[Bob] [Arcadia] Game cancelled."));
            assertFalse(host.run("tick step 600").contains("Mental Math"));
        }
    }

    @Test
    void endOfGameCountsGamesGivesPodiumPointsAndDefaultRewards() throws Exception {
        // First place is raised to 5 points so it can be told apart from the 2 points given for
        // second.
        try (Host host = boot("\"score_1st_place\": 5")) {
            play(host, "jump_master", "Alice", "Bob", "Carl");
            // Scores end at Alice 2, Bob 1, Carl 0, a clear first, second and third.
            host.run("Alice jump", "Alice jump", "Bob jump", "tick step 20");
            String ended = host.run("Alice /arcadia_games admin stop");
            assertTrue(ended.contains("[Carl] [Arcadia] ⭐ 1st - Alice (+5 pts, score: 2)"), ended);
            assertTrue(ended.contains("[Carl] [Arcadia] ⭐ 2nd - Bob (+2 pts, score: 1)"), ended);
            assertTrue(ended.contains("[Carl] [Arcadia] ✨ Bob received a podium reward (2)"), ended);
            // show lists xp, effects and held items; these values are what the default first and
            // second place rewards leave.
            assertTrue(host.run("show Alice").contains("xp 5, effects [], hand 3 diamond"));
            assertTrue(host.run("show Bob").contains("xp 3, effects [], hand 5 gold_ingot"));
            String top = host.run("Alice /arcadia_games top");
            // Carl scored nothing but still has the game counted.
            assertTrue(top.contains("Alice - 5 pts (1 games)") && top.contains("Carl - 0 pts (1 games)"), top);
        }
    }

    @Test
    void rewardTypesPointsCommandAndItemAreGiven() throws Exception {
        Path configDir = Files.createDirectories(dir.resolve("config/arcadia/arcadiagames"));
        // First place gets a points reward given as a string, an item with an unknown id and a
        // command; second place spells its type in capitals.
        Files.writeString(configDir.resolve("rewards.json"), """
                {"first_place": [{"type": "points", "value": "10"}, {"type": "item", "id": "minecraft:nothing"},
                  {"type": "command", "value": "arcadia_games admin addpoints {player} 100"}],
                 "second_place": [{"type": "ITEM", "id": "minecraft:emerald", "count": 2}]}""");
        try (Host host = boot("")) {
            play(host, "jump_master", "Alice", "Bob");
            host.run("Alice jump", "Alice jump", "Bob jump", "tick step 20");
            String ended = host.run("Alice /arcadia_games admin stop");
            // The command reward runs without its feedback reaching the players' chat.
            assertFalse(ended.contains("points added"), ended);
            // 113 = 3 default podium points for first + 10 from the points reward + 100 from the
            // command, so the unknown item does not stop the others.
            assertTrue(host.run("Alice /arcadia_games score").contains("113"));
            // The capitalised ITEM type is still handled as an item, giving 2 emeralds.
            assertTrue(host.run("show Bob").contains("inventory [2 emerald]"));
        }
    }

    @Test
    void serverStopDuringAGameAwardsItAndTheScoresAreLoadedAtTheNextStart() throws Exception {
        try (Host host = boot("")) {
            play(host, "jump_master", "Alice", "Bob");
            // Leaving the try block closes the Host, which stops the server while the game is
            // still running.
            host.run("Alice jump", "tick step 20");
        }
        String saved = Files.readString(dir.resolve("world/arcadia_games/arcadia_scores.json"));
        // Alice's 1 jump beats Bob's 0, so the stop awards her the default 3 points, written under
        // the world folder.
        assertTrue(saved.contains("\"points\": 3"), saved);
        // A second Host on the same folder reads the saved scores back at start.
        try (Host again = new Host(dir)) {
            String top = again.run("login Alice", "Alice /arcadia_games top");
            assertTrue(top.contains("Alice - 3 pts (1 games)") && top.contains("Bob - 0 pts (1 games)"), top);
        }
    }

    @Test
    void autoModeAnnouncesAndStartsAnEnabledGameWithoutRepeats() throws Exception {
        // Auto mode starts off, with a 2-minute interval, 2 players needed, and the last 1 game
        // barred from repeating.
        try (Host host = boot("\"auto_mode_enabled\": false, \"auto_trigger_interval_minutes\": 2, \"auto_min_players\": 2, \"auto_no_repeat_last\": 1")) {
            host.run("login Alice", "op Alice", "Alice /arcadia_games admin game disable all",
                    "Alice /arcadia_games admin game enable math", "Alice /arcadia_games admin game enable jump_master");
            assertTrue(host.run("Alice /arcadia_games next").contains("Automatic games are off."));
            // 1199 ticks is one tick short of a minute, leaving 1m 0s shown on the 2-minute timer.
            host.run("Alice /arcadia_games admin auto on", "tick step 1199");
            assertTrue(host.run("Alice /arcadia_games status").contains("next in 1m 0s"));
            // One more tick reaches the halfway mark and sends the one-minute warning.
            assertTrue(host.run("tick step 1").contains("[Alice] [Arcadia] A new minigame is coming in 1 minute!"));
            // When the timer runs out only Alice is online, below the 2-player minimum, so no game
            // is announced.
            assertFalse(host.run("tick step 1200").contains("ARCADIA GAMES"));
            // Bob logs in to meet the minimum, and the timer reset restarts the full 2-minute
            // wait.
            host.run("login Bob", "tick step 2000", "Alice /arcadia_games admin reset timer");
            assertTrue(host.run("Alice /arcadia_games next").contains("Next game in 2m 0s"));
            // 2400 ticks is the 2-minute interval; the announced game name is captured.
            String first = Host.find(host.run("tick step 2400"), "Next minigame: (.+)");
            // 600 ticks run that game's countdown, then 2400 more reach the next announcement,
            // which must differ because the last game may not repeat.
            String second = Host.find(host.run("tick step 600", "tick step 2400"), "Next minigame: (.+)");
            assertTrue(Pattern.matches("Mental Math|Jump Master", first) && !first.equals(second), first + " / " + second);
        }
    }

    @Test
    void configuredCommandsAreBlockedForParticipantsOnly() throws Exception {
        // The listed names differ in case from what players type, and one is the mod's own
        // command.
        try (Host host = boot("\"blocked_commands\": [\"Spawn\", \"arcadia_games\"]")) {
            play(host, "sneak_stalker", "Alice", "Bob");
            host.run("login Carl");
            // Alice and Bob are participants and are blocked whatever case they type; Carl has not
            // joined, and the bare lines run as the console.
            String tried = host.run("Alice /spawn", "Bob /ARCADIA_GAMES top", "Carl /spawn", "spawn", "arcadia_games top");
            assertEquals(2, count(tried, "This command is blocked during a minigame"), tried);
            // Carl's /spawn reaches the server, which has no such command, and the console's
            // command is not blocked.
            assertTrue(tried.contains("[Carl] Unknown command") && tried.contains("[console] === Top players ==="), tried);
            // Switching the option off at runtime lifts the block for participants at once.
            host.run("arcadia_games admin option block_commands_during_games off");
            assertTrue(host.run("Bob /arcadia_games top").contains("[Bob] === Top players ==="));
        }
    }

    @Test
    void participantsAnswersAreHiddenInTrueOrFalse() throws Exception {
        try (Host host = boot("")) {
            play(host, "true_false", "Alice", "Bob");
            // Carl logs in without joining, so his chat is outside the game.
            host.run("login Carl", "tick step 80");
            String chat = host.run("Alice say true", "Bob say hello", "Carl say false", "tick step 1");
            // Alice's answer is echoed only to her, while Bob's chat that is not an answer and
            // non-participant Carl's message go through.
            assertTrue(chat.contains("[Alice] [Arcadia] Only you can see your answer: true"), chat);
            assertFalse(chat.contains("<Alice>"), chat);
            assertTrue(chat.contains("<Bob> hello") && chat.contains("<Carl> false"), chat);
            host.run("arcadia_games admin option game_hide_answers off");
            // With game_hide_answers off, a participant's answer is broadcast as normal chat.
            assertTrue(host.run("Bob say false", "tick step 1").contains("<Bob> false"));
        }
    }

    @Test
    void optedOutPlayersGetNoBroadcastsAndGameLinesCanReachEveryone() throws Exception {
        try (Host host = boot("")) {
            // Carl opts out before the game; Dan neither opts out nor joins.
            host.run("login Carl", "login Dan", "Carl /arcadia_games optout");
            String started = play(host, "jump_master", "Alice", "Bob");
            assertTrue(started.contains("[Dan] [Arcadia] === Jump Master === Let's go!"), started);
            // Carl gets nothing, and Dan sees the start but not the game's own instruction line
            // while game messages go to participants only.
            assertFalse(started.contains("[Carl]") || started.contains("[Dan] [Arcadia] Jump as many"), started);
            // Turning game_messages_participants_only off lets the end-of-game results reach Dan,
            // yet still not Carl, who opted out.
            host.run("Alice /arcadia_games admin option game_messages_participants_only off", "Alice jump");
            String ended = host.run("Alice /arcadia_games admin stop");
            assertTrue(ended.contains("[Dan] [Arcadia] Alice: 1 jumps") && !ended.contains("[Carl]"), ended);
        }
    }

    @Test
    void loggingOutDuringATeleportingGameRestoresThePosition() throws Exception {
        try (Host host = boot("")) {
            // Bob is moved to y 80 before joining a game that teleports its players.
            host.run("login Alice", "login Bob", "op Alice", "Bob move 5.5 80 5.5", "Alice /arcadia_games admin start name highest_point",
                    "Alice /arcadia_games join", "Bob /arcadia_games join", "tick step 600");
            ServerPlayer bob = host.server.server().getPlayerByName("Bob");
            // 64.0 is where the game placed him, away from his own 80.
            assertEquals(64.0, bob.getY());
            host.run("logout Bob");
            // Logging out mid-game puts him back at his earlier position and removes him from the
            // game.
            assertTrue(host.run("login Bob", "show Bob").contains("pos 5.5 80.0 5.5"));
            assertTrue(host.run("Bob /arcadia_games leave").contains("[Bob] You are not in the game."));
            assertTrue(host.run("Alice /arcadia_games admin stop").contains("[Alice] [Arcadia] === Highest Point finished ==="));
        }
    }

    @Test
    void singleplayerOwnerIsAdminFollowsTheClientLanguageAndKeepsSpawnPointsInTheWorld() throws Exception {
        // Alice is the singleplayer owner, so she runs admin commands without being opped.
        try (Host host = new Host(dir, "Alice")) {
            host.run("login Alice lang=fr_fr", "login Bob", "tick step 20");
            // Her client language fr_fr is used for her replies.
            assertTrue(host.run("Alice /arcadia_games admin spawn add a").contains("[Alice] Point d'apparition ajouté : a"));
            // Bob, neither owner nor op, does not get the spawn list.
            assertFalse(host.run("Bob /arcadia_games admin spawn list").contains("a - 0, 64, 0"));
            // Changing her client language to en_us switches her replies to English after a tick
            // run.
            host.run("Alice lang en_us", "tick step 20");
            assertTrue(host.run("Alice /arcadia_games admin spawn list").contains("[Alice] a - 0, 64, 0 (minecraft:overworld)"));
        }
        // Spawn points are saved with the world, not next to the config.
        assertTrue(Files.exists(dir.resolve("world/arcadia_games/spawnpoints.json")));
        assertFalse(Files.exists(dir.resolve("config/arcadia/arcadiagames/spawnpoints.json")));
    }
}
