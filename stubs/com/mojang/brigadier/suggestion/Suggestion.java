// Stand-in of brigadier for the project's stand-in server: one completion for the word starting at getStart().
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() { return start; }

    public String getText() { return text; }

    /** The line with the word at getStart() replaced by this text. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public String toString() { return text; }
}
