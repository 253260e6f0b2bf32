/*
 * Saves text to files by writing a sibling temporary file and moving it over the target, falling
 * back to plain writes when the move fails. Background writes go to one daemon thread in
 * submission order, and flush waits for writes queued before it. Because that thread is a daemon,
 * queued writes can be lost at JVM exit unless flush runs first.
 */
package com.sytelix.arcadiagames.util;

import com.sytelix.arcadiagames.ArcadiaCore;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class JsonFiles {

    /**
     * After this many denied moves, the content is written straight to the target; attempts one
     * and two each sleep 30 ms first, about 60 ms in all.
     */
    private static final int MOVE_ATTEMPTS = 3;
    private static final int MOVE_RETRY_MILLIS = 30;

    // A single daemon thread keeps writes ordered and off the calling thread.
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ArcadiaGames-IO");
        thread.setDaemon(true);
        return thread;
    });

    private JsonFiles() {
    }

    /** Writes the content through a temporary file then moves it over the target, atomically where supported. */
    public static void writeAtomic(Path target, String content) throws IOException {
        Files.createDirectories(target.toAbsolutePath().getParent());
        // For example "scores.json" uses "scores.json.tmp"; a temp file left from an earlier write
        // is overwritten.
        Path temp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.writeString(temp, content);
        for (int attempt = 1; ; attempt++) {
            try {
                Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                return;
            } catch (AtomicMoveNotSupportedException e) {
                // This replace is not atomic.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
                return;
            } catch (AccessDeniedException e) {
                if (attempt >= MOVE_ATTEMPTS) {
                    Files.writeString(target, content);
                    Files.deleteIfExists(temp);
                    return;
                }
                try {
                    Thread.sleep(MOVE_RETRY_MILLIS);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag for the caller and stops retrying.
                    Thread.currentThread().interrupt();
                    Files.writeString(target, content);
                    Files.deleteIfExists(temp);
                    return;
                }
            }
        }
    }

    public static void writeInBackground(Path target, String content) {
        // Later content for the same path wins, since tasks run one at a time.
        WRITER.execute(() -> {
            try {
                writeAtomic(target, content);
            } catch (IOException e) {
                // Failures are only logged; the caller is never told.
                ArcadiaCore.LOGGER.error("Failed to write {}", target, e);
            }
        });
    }

    public static void flush() {
        try {
            // This empty task finishes only after every earlier queued write; a timeout is logged,
            // not thrown.
            WRITER.submit(() -> {
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Pending writes did not finish", e);
        }
    }
}
