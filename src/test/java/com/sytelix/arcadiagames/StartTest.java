/*
 * Boots the mod, plays one round of the math game as an operator, checks the answer is scored,
 * then stops the game. After the Host closes, it checks that the scores file and config file were
 * written. The sum is read from the output, solved with the same integer arithmetic and sent back
 * as chat.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in server boots the mod, runs a game from the console and saves on stop. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void bootsPlaysMathAndSavesOnStop() throws Exception {
        try (Host host = new Host(dir)) {
            host.run("login Alice", "op Alice");
            assertTrue(host.run("Alice /arcadia_games help").contains("/arcadia_games admin start"));
            host.run("Alice /arcadia_games admin start name math", "Alice /arcadia_games join");
            // 700 ticks cover the countdown and the first question.
            String started = host.run("tick step 700");
            // The pattern accepts both ASCII and symbol forms of each operator.
            String sum = Host.find(started, "(\\d+ [-+x*/÷×] \\d+) = \\?");
            String[] parts = sum.split(" ");
            long a = Long.parseLong(parts[0]), b = Long.parseLong(parts[2]);
            // Division truncates as Long division does. The default branch covers x, * and ×.
            long answer = switch (parts[1]) {
                case "+" -> a + b;
                case "-" -> a - b;
                case "/", "÷" -> a / b;
                default -> a * b;
            };
            host.run("Alice say " + answer);
            // One more tick lets the game handle the answer sent as chat.
            String scored = host.run("tick step 1");
            assertTrue(scored.contains("Alice") && scored.contains(": " + answer), scored);
            assertTrue(host.run("Alice /arcadia_games admin stop").contains("Alice"));
        }
        // These files must exist once the Host has closed.
        assertTrue(Files.exists(dir.resolve("world/arcadia_games/arcadia_scores.json")));
        assertTrue(Files.exists(dir.resolve("config/arcadia/arcadiagames/config.json")));
    }
}
