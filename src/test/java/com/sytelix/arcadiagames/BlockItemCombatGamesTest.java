/*
 * Plays the block, item and combat minigames on the test Host and checks scoring only from the
 * printed output. Each test calls start, which also ticks the countdown away, drives players with
 * Host commands, then stops the game and parses the podium with medal. target reads the randomly
 * drawn goal (ore, crop, item, wool, mob) from the announcement, so the assertions hold whichever
 * goal was chosen. A fresh Host in the JUnit temp folder is built before each test and closed
 * after, so no game or score carries over.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The block, item and combat games played on the stand-in server, read from what the players see. */
class BlockItemCombatGamesTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void boot() throws Exception {
        host = new Host(dir);
    }

    @AfterEach
    void shut() {
        host.close();
    }

    /** Starts the game with the players joined and runs the countdown out; returns what was printed. */
    private String start(String id, String... players) {
        StringBuilder out = new StringBuilder(host.startGame(id, players));
        while (ArcadiaGames.getMinigameManager().isCountdownActive()) out.append(host.run("tick step 1"));
        assertTrue(ArcadiaGames.getMinigameManager().getRunningGame() != null, out::toString);
        return out.toString();
    }

    /** The last block, item or entity id named in the text, e.g. diamond_ore. */
    private static String target(String text) {
        // Matches translation keys such as block.minecraft.diamond_ore and keeps the last one
        // found, so an earlier key in the same text is ignored.
        Matcher m = Pattern.compile("(?:block|item|entity)\\.minecraft\\.(\\w+)").matcher(text);
        String last = null;
        while (m.find()) last = m.group(1);
        if (last == null) throw new AssertionError("No target in:\n" + text);
        return last;
    }

    /** "podium points/game score" of NAME's medal line, or "none". */
    private static String medal(String out, String name) {
        // Fits a line like "⭐ … - Alice (+3 pts, score : 2)". Group 1 is the podium points after
        // "+". Group 2 is the first number after the comma, skipping the label, so both "score :
        // 2" and "score: 2" give "3/2".
        Matcher m = Pattern.compile("⭐ [^\\n]*- " + name + " \\(\\+(\\d+) [^,]+, \\D*(\\d+)\\)").matcher(out);
        return m.find() ? m.group(1) + "/" + m.group(2) : "none";
    }

    private String stop() {
        return host.run("arcadia_games admin stop");
    }

    @Test
    void oreMiningScoresTheOreAndItsDeepslateFormButNoPlacedOre() {
        String ore = target(start("ore_mining", "Alice", "Bob"));
        // Alice breaks a world ore, which counts, and stone, which doesn't. Bob breaks the ore he
        // placed, and Alice breaks the ore placed by Carol, who is logged in but not playing.
        // Neither placed ore counts.
        host.run("login Carol", "setblock 3 63 3 " + ore, "setblock 4 63 4 stone",
                "Alice break 3 63 3", "Alice break 4 63 4", "Bob place 5 64 5 " + ore, "Bob break 5 64 5",
                "Carol place 6 64 6 " + ore, "Alice break 6 64 6");
        // Nether ores have no deepslate form, so the extra mine only happens for overworld ores;
        // mined is then 2, else 1.
        if (!ore.startsWith("nether")) host.run("setblock 7 10 7 deepslate_" + ore, "Alice break 7 10 7");
        int mined = ore.startsWith("nether") ? 1 : 2;
        String end = stop();
        assertEquals("3/" + mined, medal(end, "Alice"), end);
        assertEquals("none", medal(end, "Bob"));
        // The per-player tally line "Alice : N "; the space before the colon is optional, so
        // either language matches.
        assertTrue(end.matches("(?s).*Alice ?: " + mined + " .*"), end);
    }

    @Test
    void blockPlacingCountsEachPositionOnce() {
        start("block_placing", "Alice", "Bob");
        // Alice places at (1,64,1) and (2,64,1), then breaks and re-places (2,64,1): each position
        // counts once, so the score is 2, not 3. Bob places in creative mode and gets no medal.
        host.run("Alice place 1 64 1 stone", "Alice place 2 64 1 dirt", "Alice break 2 64 1", "Alice place 2 64 1 dirt",
                "Bob mode creative", "Bob place 3 64 3 dirt");
        String end = stop();
        assertEquals("3/2", medal(end, "Alice"), end);
        assertEquals("none", medal(end, "Bob"));
    }

    @Test
    void craftRaceScoresTheFirstCrafterOfTheTarget() {
        start("craft_race", "Alice", "Bob");
        // The target item is only announced after a further 160 ticks, so it is read from that
        // output.
        String item = target(host.run("tick step 160"));
        // Bob first crafts something other than the target (torch, or stick if the target is a
        // torch). Alice then crafts the target first, and Bob's later craft of it earns nothing.
        host.run("Bob craft " + (item.equals("torch") ? "stick" : "torch"), "Alice craft " + item, "Bob craft " + item);
        String end = stop();
        assertEquals("3/3", medal(end, "Alice"), end);
        assertEquals("none", medal(end, "Bob"));
    }

    @Test
    void fishingScoresFishOneTreasureThreeJunkNothing() {
        start("fishing", "Alice", "Bob");
        // Alice: cod 1 + salmon 1 + stick 0 = 2. Bob: saddle 3 + enchanted cod 3 + bowl 0 = 6. Bob
        // is first with 3 podium points and Alice second with 2.
        host.run("Alice fish cod salmon stick", "Bob fish saddle cod[enchanted] bowl");
        String end = stop();
        assertEquals("3/6", medal(end, "Bob"), end);
        assertEquals("2/2", medal(end, "Alice"), end);
    }

    @Test
    void farmingScoresTheGrownTargetCropOnly() {
        String crop = target(start("farming", "Alice", "Bob"));
        // The grown state of each crop: wheat, carrots and potatoes at age 7; beetroots, sweet
        // berries and nether wart at age 3; any other crop as its plain block.
        String grown = switch (crop) {
            case "wheat", "carrots", "potatoes" -> crop + "[age=7]";
            case "beetroots", "sweet_berry_bush", "nether_wart" -> crop + "[age=3]";
            default -> crop;
        };
        // A block Bob places is either a seedling (age 0) or, for a one-step crop, a placed block.
        host.run("setblock 1 64 1 " + grown, "Alice break 1 64 1", "Bob place 2 64 2 " + crop, "Alice break 2 64 2",
                "setblock 3 64 3 " + (crop.equals("wheat") ? "carrots[age=7]" : "wheat[age=7]"), "Alice break 3 64 3");
        String end = stop();
        assertEquals("3/1", medal(end, "Alice"), end);
    }

    @Test
    void lumberjackScoresLogsNotPlacedDuringTheGame() {
        start("lumberjack", "Alice", "Bob");
        // The two logs set before the game count. The break at (2,63,2), not set here, and Bob's
        // placed spruce log add nothing, leaving 2.
        host.run("setblock 1 64 1 oak_log", "setblock 1 65 1 birch_log", "Alice break 1 64 1", "Alice break 1 65 1",
                "Alice break 2 63 2", "Bob place 5 64 5 spruce_log", "Alice break 5 64 5");
        String end = stop();
        assertEquals("3/2", medal(end, "Alice"), end);
    }

    @Test
    void treasureHuntTakesOneOfTheTargetItem() {
        start("treasure_hunt", "Alice", "Bob");
        String item = target(host.run("tick step 160"));
        // Alice gets a non-target item (compass when the target is a clock); Bob gets two of the
        // target.
        host.run("Alice give " + (item.equals("clock") ? "compass" : "clock"), "Bob give " + item + " 2");
        host.run("tick step 40");
        // After 40 ticks one of Bob's two target items has been taken, leaving 1, and he scores 1.
        assertTrue(host.run("show Bob").contains("inventory [1 " + item + "]"));
        String end = stop();
        assertEquals("3/1", medal(end, "Bob"), end);
        assertEquals("none", medal(end, "Alice"));
    }

    @Test
    void colorMatchGivesThreeTwoOneByOrder() {
        String wool = target(start("color_match", "Alice", "Bob", "Carol"));
        // Five ticks between the holds make the order unambiguous: Bob 3, Alice 2, Carol 1. Here
        // podium points equal game scores.
        host.run("Bob hold " + wool, "tick step 5", "Alice hold " + wool, "tick step 5", "Carol hold " + wool, "tick step 5");
        String end = stop();
        assertEquals("3/3", medal(end, "Bob"), end);
        assertEquals("2/2", medal(end, "Alice"), end);
        assertEquals("1/1", medal(end, "Carol"), end);
    }

    @Test
    void dropItemScoresDroppingTheTarget() {
        String item = target(start("drop_item", "Alice", "Bob"));
        // Bob's drop of a non-target (apple when the target is bone) scores nothing. Alice gets 3
        // of the target and drops one; Bob drops the target after her.
        host.run("Bob drop " + (item.equals("bone") ? "apple" : "bone"), "tick step 5", "Alice give " + item + " 3",
                "Alice drop " + item, "tick step 5", "Bob drop " + item, "tick step 5");
        // Alice dropped one of three, so two stay in her inventory.
        assertTrue(host.run("show Alice").contains("inventory [2 " + item + "]"));
        String end = stop();
        assertEquals("3/3", medal(end, "Alice"), end);
        assertEquals("2/2", medal(end, "Bob"), end);
    }

    @Test
    void mobKillScoresKillsOfTheTargetType() {
        String mob = target(start("mob_kill", "Alice", "Bob"));
        // Bob kills two of the target type. Alice kills a cow, which doesn't count, and the
        // summoned target with a 100-damage hit, which counts 1.
        host.run("Bob kill " + mob, "Bob kill " + mob, "Alice kill cow", "summon " + mob + " 3 64 3", "Alice attack " + mob + " 100");
        String end = stop();
        assertEquals("3/2", medal(end, "Bob"), end);
        assertEquals("2/1", medal(end, "Alice"), end);
    }

    @Test
    void zombiePinataTakesHitsUntilItsHealthIsGone() throws Exception {
        Path config = dir.resolve("config/arcadia/arcadiagames/config.json");
        // Sets zombie_pinata_virtual_hp to 3 in the saved config and reloads, so three hits finish
        // the pinata; the pattern accepts saved numbers such as 100.0.
        Files.writeString(config, Files.readString(config).replaceAll("\"zombie_pinata_virtual_hp\": [0-9.]+", "\"zombie_pinata_virtual_hp\": 3"));
        host.run("arcadia_games admin reload");
        String started = start("zombie_pinata", "Alice", "Bob");
        // Builds the expected position from the X, Y and Z printed at the start: block centre
        // x+0.5 and z+0.5, y with ".0", using Locale.ROOT so the decimal point is a dot.
        String at = String.format(Locale.ROOT, "pos %.1f %s.0 %.1f ", Integer.parseInt(Host.find(started, "X=(-?\\d+)")) + 0.5,
                Host.find(started, "Y=(-?\\d+)"), Integer.parseInt(Host.find(started, "Z=(-?\\d+)")) + 0.5);
        host.run("Alice /arcadia_games tp_pinata");
        assertTrue(host.run("show Alice").contains(at), started);
        host.run("Alice attack zombie", "Alice attack zombie");
        // The third hit uses up the 3 hp, so this output already holds the podium: Alice 2 hits,
        // Bob 1.
        String end = host.run("Bob attack zombie");
        assertEquals("3/2", medal(end, "Alice"), end);
        assertEquals("2/1", medal(end, "Bob"), end);
        assertEquals(null, ArcadiaGames.getMinigameManager().getRunningGame());
        assertTrue(host.run("Alice attack zombie").contains("No zombie"));
        // After the game Alice is back at 0.5 64.0 0.5.
        assertTrue(host.run("show Alice").contains("pos 0.5 64.0 0.5"));
    }

    @Test
    void pvpArenaScoresDamageAndCreditsTheElimination() {
        // Alice, an op, registers a spawn point named arena at (30.5, 64, 30.5) and walks away, so
        // Bob's respawn position can be recognised.
        host.run("login Alice", "op Alice", "Alice move 30.5 64 30.5", "Alice /arcadia_games admin spawn add arena", "Alice move 0.5 64 0.5");
        start("pvp_arena", "Alice", "Bob");
        host.run("Bob move 5 64 5", "Alice attack Bob 6", "Alice attack Bob 6");
        // Two 6-point hits take Bob from 20 to 8.
        assertTrue(host.run("show Bob").contains("health 8.0/20.0"));
        host.run("Alice attack Bob 6");
        String bob = host.run("show Bob");
        // After the third hit Bob is at the arena spawn with full health and resistance; Alice's
        // game score is the damage dealt, 3 × 6 = 18.
        assertTrue(bob.contains("pos 30.5 64.0 30.5") && bob.contains("health 20.0/20.0") && bob.contains("resistance"), bob);
        String end = stop();
        assertEquals("3/18", medal(end, "Alice"), end);
        // The tally reads "18.0 <unit> | 1": damage, then one elimination; [.,] accepts either
        // decimal separator.
        assertTrue(end.matches("(?s).*Alice ?: 18[.,]0 \\S+ \\| 1 .*"), end);
    }

    @Test
    void pvpEliminationsWithoutCreditAndWhileInvulnerable() {
        start("pvp_arena", "Alice", "Bob");
        // Carol, not in the game, hits Bob for 17, leaving 3; she gets no medal.
        host.run("login Carol", "Carol attack Bob 17");
        assertTrue(host.run("show Bob").contains("health 3.0/20.0"));
        host.run("tick step 10");
        assertTrue(host.run("show Bob").contains("health 20.0/20.0"));
        // Bob is briefly invulnerable: hits don't score; a fatal hit is turned into an elimination.
        host.run("Alice attack Bob 5");
        String dying = host.run("Alice attack Bob 30");
        assertFalse(dying.contains("slain"), dying);
        assertTrue(host.run("show Bob").contains("health 20.0/20.0"));
        // After 60 more ticks Bob's 2-damage hit on Alice scores, giving him 2.
        host.run("tick step 60", "Bob attack Alice 2");
        String end = stop();
        assertEquals("3/2", medal(end, "Bob"), end);
        assertEquals("none", medal(end, "Alice"));
        assertEquals("none", medal(end, "Carol"));
    }

    @Test
    void snowballFightScoresHitsAndTakesTheSnowballsBack() {
        start("snowball_fight", "Alice", "Bob");
        // Each player is given 64 tagged snowballs.
        assertTrue(host.run("show Alice").contains("inventory [64 snowball[tagged]]"));
        host.run("Alice give snowball 5", "Alice throw Bob", "Alice throw Bob", "Bob throw Alice");
        // Two throws use tagged snowballs (64 − 2 = 62); the 5 plain ones given to Alice stay a
        // separate stack.
        assertTrue(host.run("show Alice").contains("inventory [62 snowball[tagged], 5 snowball]"));
        String end = stop();
        assertEquals("3/2", medal(end, "Alice"), end);
        assertEquals("2/1", medal(end, "Bob"), end);
        // Stopping takes back every tagged snowball, and the plain stack remains.
        assertFalse(host.run("show Alice", "show Bob").contains("tagged"));
        assertTrue(host.run("show Alice").contains(", 5 snowball]"));
    }

    @Test
    void hotPotatoPassesTheBombAndTheLastOneStandingWins() {
        String started = start("hot_potato", "Alice", "Bob");
        // The bomb holder is the player shown a title line "[Name title]".
        String holder = Host.find(started, "\\[(\\w+) title\\]");
        String other = holder.equals("Alice") ? "Bob" : "Alice";
        // A new holder can't pass the bomb on at once, and it does no harm.
        assertFalse(host.run(holder + " attack " + other).contains("title]"));
        // After 30 ticks the holder's hit passes the bomb, and the title moves to the other
        // player.
        assertEquals(other, Host.find(host.run("tick step 30", holder + " attack " + other), "\\[(\\w+) title\\]"));
        assertFalse(host.run(other + " attack " + holder).contains("title]"));
        assertTrue(host.run("show " + other).contains("health 20.0/20.0"));
        // 800 ticks let the bomb finish the game by itself: the first holder gets first place, and
        // the other player gets no medal.
        String end = host.run("tick step 800");
        assertEquals("3/4", medal(end, holder), end);
        assertEquals("none", medal(end, other));
        assertEquals(null, ArcadiaGames.getMinigameManager().getRunningGame());
    }
}
