package com.sytelix.arcadiagames.minigame.impl;

import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Pure rules shared between the mini-games. It has no dependency on the server
 * or on Minecraft.
 */
public final class GameRules {

    private static final Set<String> TRUE_WORDS = Set.of("vrai", "true", "v", "t", "oui", "yes", "y", "o");
    private static final Set<String> FALSE_WORDS = Set.of("faux", "false", "f", "non", "no", "n");

    private GameRules() {}

    // ── True or false ──────────────────────────────────────────────────

    /**
     * Answer of the true or false: vrai/true/v/t/oui/yes/y/o counts as true,
     * faux/false/f/non/no/n as false. Anything else is not an answer (null).
     */
    public static Boolean parseTrueFalse(String typed) {
        // The lookup uses the cleaned form, so the entries in both sets must be written the way
        // clean() returns them.
        String word = AnswerMatcher.clean(typed);
        if (TRUE_WORDS.contains(word)) return true;
        if (FALSE_WORDS.contains(word)) return false;
        return null;
    }

    // ── Number memory ──────────────────────────────────────────────────

    /** Sequence for a round; never the same digit twice in a row. */
    public static String memorySequence(int length, Random random) {
        StringBuilder sequence = new StringBuilder(length);
        int previous = -1;
        for (int i = 0; i < length; i++) {
            int digit = random.nextInt(10);
            if (digit == previous) {
                // Adding 1 to 9 and wrapping at 10 can never give back the previous digit. For
                // example, 7 followed by nextInt 2 gives (7+1+2)%10 = 0.
                digit = (digit + 1 + random.nextInt(9)) % 10;
            }
            sequence.append(digit);
            previous = digit;
        }
        return sequence.toString();
    }

    /** Sequence as it is displayed: one digit at a time, with spaces. */
    public static String spaced(String sequence) {
        // Splitting on "" gives one string per character, for example "4821" becomes "4 8 2 1".
        return String.join(" ", sequence.split(""));
    }

    // ── Hot and cold ───────────────────────────────────────────────────

    /**
     * Warmth, from the distance to the target relative to the range of the
     * zone: BURNING below 10% of that range, FREEZING from 120% on.
     */
    public enum Warmth { FREEZING, COLD, COOL, WARM, HOT, BURNING }

    public static Warmth warmth(double distance, double range) {
        // A range below 1 counts as 1, so a zero range cannot divide by zero. For example,
        // distance 30 with range 200 gives 0.15, which is HOT.
        double ratio = distance / Math.max(1.0, range);
        if (ratio < 0.10) return Warmth.BURNING;
        if (ratio < 0.25) return Warmth.HOT;
        if (ratio < 0.50) return Warmth.WARM;
        if (ratio < 0.80) return Warmth.COOL;
        if (ratio < 1.20) return Warmth.COLD;
        return Warmth.FREEZING;
    }

    // ── Simon Says ────────────────────────────────────────────────────

    /** Actions ordered by the host, one key (lang: simon.action.<name>). */
    public enum SimonAction {
        SNEAK, JUMP, LOOK_UP, LOOK_DOWN, SPRINT, MOVE, PUNCH;

        public String langKey() {
            return "simon.action." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Points earned for one order: doing it when Simon says earns 1,
     *  starting it without the say-so costs 1, otherwise 1 when active. */
    public static int simonPoints(boolean simonSays, boolean didIt,
                                    boolean wasDoing, boolean active) {
        if (simonSays) return didIt ? 1 : 0;
        // Without the say-so, only starting the action anew costs a point. An action already under
        // way is not punished.
        if (didIt && !wasDoing) return -1;
        return active ? 1 : 0;
    }

    // ── Red light, green light ────────────────────────────────────────

    /**
     * Distance kept after a penalty that removes penaltyPercent% of it
     * (clamped to 0..100); never negative.
     */
    public static double redLightAfterPenalty(double distance, int penaltyPercent) {
        int percent = Math.max(0, Math.min(100, penaltyPercent));
        // For example, 40 blocks with a 25% penalty leaves 30. Penalties outside 0..100 are
        // clamped first.
        return Math.max(0.0, distance * (100 - percent) / 100.0);
    }

    // ── Podium ────────────────────────────────────────────────────────

    /** Points of the podium: 3 for first, 2 for second, 1 for third,
     *  0 afterwards. */
    public static int podiumPoints(int rank) {
        // Rank 1 gives 3 and rank 3 gives 1. Ranks 0 or below also give 0.
        return rank >= 1 && rank <= 3 ? 4 - rank : 0;
    }
}
