/*
 * Plays each movement and body minigame end to end through text commands and checks the English
 * lines it prints. boot gives every test a fresh Host set to English, and shutDown closes it. A
 * test calls start to log players in, start a game by id, join them and run the countdown. It then
 * drives the players with move, jump, sneak, look and similar lines, advances time with tick
 * steps, and matches chat, titles and action bars. Most tests end with stop, whose standings carry
 * the final scores. until polls one tick at a time when the moment of an event is unknown.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The movement and body games played through on the stand-in server, in English. */
class MovementGamesTest {
    @TempDir
    Path dir;
    private Host host;

    @BeforeEach
    void boot() throws Exception {
        host = new Host(dir);
        // English is set once per test because every assertion matches English text.
        host.run("arcadia_games admin lang en");
    }

    @AfterEach
    void shutDown() {
        host.close();
    }

    /** Logs in the players not online yet, starts the game, joins them and runs the countdown; returns what the start printed. */
    private String start(String id, String... players) {
        for (String player : players) {
            // Players that a test logged in earlier, to place them before the game, are not logged
            // in twice.
            if (host.server.server().getPlayerByName(player) == null) host.run("login " + player);
        }
        host.run("arcadia_games admin start name " + id);
        for (String player : players) host.run(player + " /arcadia_games join");
        StringBuilder out = new StringBuilder();
        // The countdown runs in steps of 20 ticks, at most 60 of them, and stops as soon as the
        // manager reports a running game; the output of every step is kept.
        for (int i = 0; i < 60 && ArcadiaGames.getMinigameManager().getRunningGame() == null; i++) out.append(host.run("tick step 20"));
        return out.toString();
    }

    /** Stops the game from the console; returns the standings and the podium. */
    private String stop() {
        return host.run("arcadia_games admin stop");
    }

    /** Runs ticks one by one until the pattern shows; returns what was printed meanwhile. */
    private String until(String regex) {
        StringBuilder out = new StringBuilder();
        // The pattern is searched in everything printed so far, so a match spread over several
        // ticks still counts. After 2000 ticks without a match it returns anyway and the caller's
        // assertions fail.
        for (int i = 0; i < 2000 && !Pattern.compile(regex).matcher(out).find(); i++) out.append(host.run("tick step 1"));
        return out.toString();
    }

    @Test
    void raceToPositionRanksTheArrivals() {
        String out = start("race_to_position", "Alice", "Bob");
        // The target's coordinates are read from the start announcement.
        int x = Integer.parseInt(Host.find(out, "X=(-?\\d+) Z="));
        int z = Integer.parseInt(Host.find(out, "Z=(-?\\d+) in the Overworld \\(within 10 blocks"));
        // Alice stands 6 and 8 blocks off, exactly 10 horizontally (the square root of 36 + 64),
        // and counts as arrived; Bob, 11 blocks off, does not.
        out = host.run("Alice move " + (x + 6) + " 64 " + (z + 8), "Bob move " + (x + 11) + " 64 " + z, "tick step 10");
        assertTrue(out.contains("Alice arrived in position #1!") && !out.contains("Bob arrived"), out);
        // Bob is 9 blocks off horizontally but at height 90, and the test expects this to count as
        // an arrival.
        out = host.run("Bob move " + x + " 90 " + (z - 9), "tick step 10");
        assertTrue(out.contains("Bob arrived in position #2!"), out);
        assertTrue(out.contains("1st - Alice (+3 pts, score: 3)") && out.contains("2nd - Bob (+2 pts, score: 2)"), out);
    }

    @Test
    void highestPointScoresTheBlocksClimbedAboveTheGround() {
        // Alice is placed under a stone block before the start.
        host.run("login Alice", "Alice move 10 70 10", "setblock 10 75 10 stone");
        start("highest_point", "Alice", "Bob");
        // The start puts her on top of the stone, centred on the block at height 76.
        assertTrue(host.run("show Alice").contains("pos 10.5 76.0 10.5"));
        // Climbing to 90 is 90 - 76 = 14 blocks above the starting height.
        assertTrue(host.run("Alice move 10 90 10", "tick step 20").contains("New record: +14 blocks!"));
        host.run("Alice move 10 70 10", "Bob move 0 63 0", "tick step 20");
        String out = stop();
        // Alice keeps her 14-block record after coming back down. Bob, who only went below the
        // start, is not listed.
        assertTrue(out.contains("Alice: 14 blocks") && !out.contains("Bob:"), out);
        assertTrue(host.run("show Alice").contains("pos 10.0 70.0 10.0"));
    }

    @Test
    void proximitySendsTheTargetAwayAndScoresTheOthersByTheirDistance() {
        // Two spawns are set 200 blocks apart, at x 200 and wherever Alice stood after login.
        host.run("login Alice", "op Alice", "Alice /arcadia_games admin spawn add a",
                "Alice move 200 64 0", "Alice /arcadia_games admin spawn add b", "Alice move 0 64 0");
        String out = start("proximity", "Alice", "Bob", "Carl");
        String target = Host.find(out, "close as you can to (\\w+)!");
        String shown = host.run("show " + target);
        // The target is sent to the spawn at x 200 and made glowing.
        assertTrue(shown.contains("pos 200.0 64.0 0.0 in") && shown.contains("glowing"), shown);
        host.run("tick step 100");
        out = stop();
        assertTrue(out.contains("Closest to " + target) && !out.contains(target + ":"), out);
        // The two other players score 1000 and 800 and take 3 and 2 ranking points.
        assertTrue(out.contains("(+3 pts, score: 1000)") && out.contains("(+2 pts, score: 800)"), out);
        // Stopping the game removes the glow from the target.
        assertFalse(host.run("show " + target).contains("glowing"));
    }

    @Test
    void infectionSpreadsWithinRangeAndScoresSurvivalAndInfections() {
        // The players stand 100 blocks apart, so nobody is within infection range at the start.
        host.run("login Alice", "login Bob", "login Carl", "Bob move 100 64 0", "Carl move 200 64 0");
        String out = start("infection", "Alice", "Bob", "Carl");
        String zero = Host.find(out, "\\] (\\w+) is patient zero!");
        // first is the alphabetically first player who is not patient zero, and last is the other
        // one.
        String first = zero.equals("Alice") ? "Bob" : "Alice", last = zero.equals("Carl") ? "Bob" : "Carl";
        // After 200 ticks, patient zero and first stand 3 blocks apart while last stays far away.
        out = host.run("tick step 200", zero + " move 300 64 3", first + " move 300 64 0", "tick step 10");
        assertTrue(out.contains(first + " was infected by " + zero + "!") && !out.contains(last + " was"), out);
        // Putting last 3 blocks from patient zero infects everyone and ends the game.
        out = host.run(zero + " move 500 64 0", last + " move 503 64 0", "tick step 100");
        assertTrue(out.contains("Everyone is infected!"), out);
        // Patient zero ranks first with 120, and the first player infected ranks third with 10.
        assertTrue(out.contains("1st - " + zero + " (+3 pts, score: 120)") && out.contains("3rd - " + first + " (+1 pts, score: 10)"), out);
    }

    @Test
    void biomeHuntRanksThePlayersStandingInTheBiome() {
        start("biome_hunt", "Alice", "Bob");
        // The area at 0 0 is set to the void biome before the 200 ticks in which the target biome
        // is announced.
        String biome = Host.find(host.run("biome 0 0 minecraft:the_void", "tick step 200"), "Find the biome: biome\\.minecraft\\.(\\w+)");
        // Only the block column at 5 5 gets the target biome, and Bob stands in it.
        String out = host.run("biome 5 5 " + biome, "Bob move 5.5 64 5.5", "tick step 20");
        assertTrue(out.contains("Bob reached biome.minecraft." + biome + " #1 (+3 pts)") && !out.contains("Alice reached"), out);
        // Alice at 5.2 5.9 is in that same block column, so she reaches it second.
        out = host.run("Alice move 5.2 64 5.9", "tick step 20");
        assertTrue(out.contains("Alice reached biome.minecraft." + biome + " #2 (+2 pts)"), out);
        out = stop();
        assertTrue(out.contains("1 round played") && out.contains("1st - Bob (+3 pts, score: 3)"), out);
    }

    @Test
    void photoSafariRanksThePlayersNearALivingTarget() {
        start("photo_safari", "Alice", "Bob");
        // The mob to photograph is read from the announcement made within 160 ticks.
        String mob = Host.find(host.run("tick step 160"), "Photograph: entity\\.minecraft\\.(\\w+)");
        // With the mob at x 50, Bob at 4 blocks counts and Alice at 7 does not.
        String out = host.run("summon " + mob + " 50 64 50", "Bob move 54 64 50", "Alice move 57 64 50", "tick step 20");
        assertTrue(out.contains("Bob photographed entity.minecraft." + mob + " #1 (+3 pts)") && !out.contains("Alice photographed"), out);
        // At 5 blocks Alice counts too.
        out = host.run("Alice move 55 64 50", "tick step 20");
        assertTrue(out.contains("Alice photographed entity.minecraft." + mob + " #2 (+2 pts)"), out);
    }

    @Test
    void distanceRunnerCountsHorizontalStepsButNotWarps() {
        start("distance_runner", "Alice", "Bob");
        // Alice covers two 10-block horizontal legs, the first with a 26-block rise. Bob jumps 40
        // blocks in one step.
        host.run("tick step 10", "Alice move 10.5 90 0.5", "tick step 10", "Alice move 10.5 64 10.5", "Bob move 40.5 64 0.5", "tick step 10");
        String out = stop();
        // Alice gets 20, so height is ignored, and Bob's 40-block jump counts for nothing.
        assertTrue(out.contains("Alice: 20 blocks") && !out.contains("Bob:"), out);
    }

    @Test
    void sneakStalkerScoresEachSecondSneaking() {
        start("sneak_stalker", "Alice", "Bob");
        // Alice sneaks for 60 ticks (3 seconds) and Bob for the last 20 (1 second).
        host.run("Alice sneak on", "tick step 60", "Bob sneak on", "Alice sneak off", "tick step 20");
        String out = stop();
        assertTrue(out.contains("Alice: 3 seconds") && out.contains("Bob: 1 seconds"), out);
    }

    @Test
    void jumpMasterCountsTheJumpsSinceTheStart() {
        // These two jumps come before the start and must not count.
        host.run("login Alice", "Alice jump", "Alice jump");
        start("jump_master", "Alice", "Bob");
        // Alice jumps 3 times and Bob twice, across a tick step, after the start.
        host.run("Alice jump", "Alice jump", "Alice jump", "Bob jump", "tick step 10", "Bob jump");
        String out = stop();
        assertTrue(out.contains("Alice: 3 jumps") && out.contains("Bob: 2 jumps"), out);
    }

    @Test
    void swimMarathonScoresEachSecondInWater() {
        start("swim_marathon", "Alice", "Bob");
        // Only the block at 5 64 5 holds water. Alice stands inside it and Bob one block east, for
        // 60 ticks (3 seconds).
        host.run("setblock 5 64 5 water", "Alice move 5.5 64 5.5", "Bob move 6.5 64 5.5", "tick step 60");
        String out = stop();
        assertTrue(out.contains("Alice: 3 seconds") && !out.contains("Bob:"), out);
    }

    @Test
    void simonSaysScoresObeyedOrdersAndChargesObeyedTraps() {
        start("simon_says", "Alice", "Bob");
        // Each order text maps to the lines that obey it. The second line, when present, undoes
        // the action after the result. Move's %d gets round * 10, so each round moves Alice
        // somewhere new.
        Map<String, String[]> act = Map.of("Sneak!", new String[] {"Alice sneak on", "Alice sneak off"},
                "Jump!", new String[] {"Alice jump"}, "Look up!", new String[] {"Alice look -60", "Alice look 0"},
                "Look down!", new String[] {"Alice look 60", "Alice look 0"}, "Sprint!", new String[] {"Alice sprint on", "Alice sprint off"},
                "Move!", new String[] {"Alice move %d 64 0"}, "Punch!", new String[] {"Alice swing"});
        int expected = 0, traps = 0;
        for (int round = 1; round <= 8; round++) {
            // Waits for the next order sent to Alice, with or without "Simon says".
            String order = until("\\[Alice] \\[Arcadia] (Simon says )?\\w[\\w ]*!");
            String action = Host.find(order, "\\[Alice] \\[Arcadia] (?:Simon says )?(\\w[\\w ]*!)");
            boolean says = order.contains("[Alice] [Arcadia] Simon says");
            String[] lines = act.get(action);
            host.run("tick step 12", lines[0].formatted(round * 10));
            String result = until("obeyed|trap");
            if (lines.length > 1) host.run(lines[1]);
            // The trap message must show exactly when the order lacked "Simon says".
            assertEquals(!says, result.contains("[Alice] [Arcadia] Simon didn't say so! -1 point."), result);
            // The expected score never drops below zero, for example 0 then -1 stays 0.
            expected = Math.max(0, expected + (says ? 1 : -1));
            if (!says) traps++;
        }
        String out = stop();
        // A score of zero means Alice is left out of the standings.
        assertTrue(expected == 0 ? !out.contains("Alice:") : out.contains("Alice: " + expected + " pts"), traps + " traps\n" + out);
        assertFalse(out.contains("Bob:"), out);
    }

    @Test
    void redLightScoresGreenDistanceAndChargesMovingOnRed() {
        start("red_light", "Alice", "Bob");
        // On green, Alice covers 10 and then 10 more blocks, 20 in all, and Bob 4.
        host.run("tick step 5", "Alice move 10.5 64 0.5", "Bob move 4.5 64 0.5", "tick step 5", "Alice move 20.5 64 0.5");
        until("title] RED LIGHT");
        // Bob's 2-block move just after RED LIGHT shows is not caught.
        assertFalse(host.run("Bob move 6.5 64 0.5", "tick step 5").contains("Caught"));
        String out = host.run("tick step 15", "Alice move 21.5 64 0.5", "tick step 5", "Alice move 25.5 64 0.5", "tick step 5");
        String caught = "[Alice] [Arcadia] Caught moving! You are down to 15 blocks.";
        // Alice's two moves on red must be caught only once, taking her 20 green blocks down to
        // 15.
        assertTrue(out.contains(caught) && out.indexOf(caught) == out.lastIndexOf(caught), out);
        out = stop();
        // Bob keeps 4 blocks, so his move on red neither scored nor cost him.
        assertTrue(out.contains("Alice: 15 blocks") && out.contains("Bob: 4 blocks"), out);
    }

    @Test
    void hotColdShowsTheWarmthAndRanksTheFinders() throws Exception {
        Path config = dir.resolve("config/arcadia/arcadiagames/config.json");
        // Warmth range is cut to 20 blocks and finding distance raised to 50 before the reload
        // reads the file.
        Files.writeString(config, Files.readString(config).replace("\"hot_cold_range_blocks\": 120.0", "\"hot_cold_range_blocks\": 20.0")
                .replace("\"hot_cold_find_distance\": 6.0", "\"hot_cold_find_distance\": 50.0"));
        // Bob is put 1000 blocks away, far outside both distances.
        host.run("arcadia_games admin reload", "login Bob", "Bob move 1000 64 0");
        start("hot_cold", "Alice", "Bob");
        String out = host.run("tick step 110");
        // The point hides near one player, who finds it at once; the other, beyond 20 blocks, sees
        // Freezing.
        String anchor = Host.find(out, "hidden near (\\w+)!"), seeker = anchor.equals("Alice") ? "Bob" : "Alice";
        assertTrue(out.contains(anchor + " found the point! #1 (+3)") && out.contains("[" + seeker + " actionbar] Freezing"), out);
        // The seeker moves to the anchor's x, 0 for Alice or 1000 for Bob.
        out = host.run(seeker + " move " + (anchor.equals("Alice") ? 0 : 1000) + " 64 0", "tick step 10");
        assertTrue(out.contains(seeker + " found the point! #2 (+2)"), out);
        out = stop();
        assertTrue(out.contains("1 round played") && out.contains(anchor + ": 3 pts") && out.contains(seeker + ": 2 pts"), out);
    }

    @Test
    void kingOfTheHillScoresTwoAloneOneSharedAndMovesTheZone() {
        String out = start("king_of_the_hill", "Alice", "Bob");
        // The zone's coordinates come from the start announcement.
        int x = Integer.parseInt(Host.find(out, "zone moves to X (-?\\d+)"));
        int z = Integer.parseInt(Host.find(out, "zone moves to X -?\\d+, Y 64, Z (-?\\d+)!"));
        // Standing alone in the zone for 40 ticks gives a score of 4.
        assertTrue(host.run("Alice move " + x + ".5 64 " + z + ".5", "tick step 40").contains("[Alice actionbar] You are the king of the hill! | Your score: 4"));
        out = host.run("Bob move " + (x + 3) + ".5 64 " + z + ".5", "tick step 20");
        // Sharing the zone for 20 more ticks adds 1 to each: Alice 5, Bob 1.
        assertTrue(out.contains("[Alice actionbar] In the zone | Your score: 5") && out.contains("[Bob actionbar] In the zone | Your score: 1"), out);
        assertTrue(host.run("tick step 1140").contains("[Bob] [Arcadia] The zone moves to X"));
        out = stop();
        // Both gained 56 during the 1140 ticks: 61 - 5 and 57 - 1.
        assertTrue(out.contains("Alice: 61 pts") && out.contains("Bob: 57 pts"), out);
    }

    @Test
    void foodEatingScoresTheFoodEatenAndRestoresHunger() {
        start("food_eating", "Alice", "Bob");
        // Within 40 ticks of the start, Alice's food level is 6.
        assertTrue(host.run("tick step 40", "show Alice").contains("food 6,"));
        // Alice eats 5 (6 to 11) and then 20, of which only 9 fit below 20, so she scores 14; Bob
        // scores 2.
        host.run("Alice eat 5", "Bob eat 2", "tick step 5", "Alice eat 20", "tick step 5");
        String out = stop();
        assertTrue(out.contains("Alice: 14 food points") && out.contains("Bob: 2 food points"), out);
        // Stopping the game refills Bob's hunger to 20.
        assertTrue(host.run("show Bob").contains("food 20,"));
    }
}
