package com.sytelix.arcadiagames;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** The stand-in server booted in a test's folder, with its clock frozen; lines are typed as on its console. */
public final class Host implements AutoCloseable {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final StandInServer server;
    public final Path dir;
    private int read;

    public Host(Path dir) throws Exception {
        this(dir, null);
    }

    public Host(Path dir, String singleplayerOwner) throws Exception {
        this.dir = dir;
        server = new StandInServer(dir, singleplayerOwner, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Runs the console lines and returns what was printed meanwhile. */
    public String run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        return read();
    }

    /** What was printed since the last read. */
    public String read() {
        String all = out.toString(StandardCharsets.UTF_8);
        String fresh = all.substring(read);
        read = all.length();
        return fresh;
    }

    /** Logs the players in, ops the first, starts a game by its id and joins them, then runs the countdown. */
    public String startGame(String id, String... players) {
        for (String player : players) {
            run("login " + player);
        }
        run("op " + players[0], players[0] + " /arcadia_games admin start name " + id);
        for (String player : players) {
            run(player + " /arcadia_games join");
        }
        return run("tick step 620"); // the default countdown is 30 s
    }

    /** The first group of the pattern in the text; fails when absent. */
    public static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new AssertionError("No /" + regex + "/ in:\n" + text);
        return m.group(1);
    }

    @Override
    public void close() {
        server.stop();
    }
}
