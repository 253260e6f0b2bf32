// Stand-in of brigadier for the project's stand-in server: collects completions for the word at getStart().
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    /** input is the line up to the cursor; start is where the partial word begins. */
    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() { return input; }

    public int getStart() { return start; }

    /** The partial word typed so far. */
    public String getRemaining() { return input.substring(start); }

    public String getRemainingLowerCase() { return getRemaining().toLowerCase(Locale.ROOT); }

    /** Adds a completion as is (callers filter by the partial word themselves). */
    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(start, text));
        return this;
    }

    public Suggestions build() { return new Suggestions(result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
