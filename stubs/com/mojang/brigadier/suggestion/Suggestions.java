// Stand-in of brigadier for the project's stand-in server: a list of completions, sorted, without repeats.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        // Repeats are dropped by text alone, keeping the first; brigadier's Suggestions
        // constructor neither sorts nor removes repeats.
        for (Suggestion s : list) byText.putIfAbsent(s.getText(), s);
        List<Suggestion> sorted = new ArrayList<>(byText.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        this.list = Collections.unmodifiableList(sorted);
    }

    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> list = new ArrayList<>();
        for (Suggestions s : all) list.addAll(s.getList());
        return list.isEmpty() ? EMPTY : new Suggestions(list);
    }

    @Override
    public String toString() { return list.toString(); }
}
