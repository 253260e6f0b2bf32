package com.sytelix.arcadiagames.minigame.impl;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compares answers written in chat: accents, case, spaces and punctuation are ignored.
 */
public final class AnswerMatcher {

    /** Articles the chat answer may omit ("éléphant" rather than "l'éléphant"). */
    private static final Pattern LEADING_ARTICLE =
            Pattern.compile("^(?:l['’]\\s*|(?:le|la|les|un|une|des|du|the|an|a)\\s+)", Pattern.CASE_INSENSITIVE);

    private AnswerMatcher() {}

    /** Folds a string down to its lowercase, unaccented, letters-and-digits core. */
    public static String clean(String text) {
        // Null becomes an empty string, which never equals a non-empty answer.
        if (text == null) return "";
        // Ligatures whose decomposition is not mere accents
        String expanded = text.replace("œ", "oe").replace("Œ", "Oe")
                .replace("æ", "ae").replace("Æ", "Ae").replace("ß", "ss");
        // NFD splits é into e plus a combining mark; the filter then drops the mark together with
        // spaces, punctuation and any non-Latin letter: "L'Éléphant!" becomes "lelephant".
        return Normalizer.normalize(expanded, Normalizer.Form.NFD)
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]", "");
    }

    /** Strips a leading article, so a player who merely drops it is not penalised. */
    public static String withoutArticle(String text) {
        // Trimmed first so leading spaces do not stop the anchored pattern; at most one article is
        // removed.
        return text == null ? "" : LEADING_ARTICLE.matcher(text.trim()).replaceFirst("");
    }

    /**
     * Whether the chat answer matches one of the given cleaned answers.
     *
     * <p>The article is optional in what is typed: "L'éléphant" matches an entry of
     * "elephant", because the article is stripped from the typed text.
     */
    public static boolean matches(String typed, Set<String> accepted) {
        // Both forms are tried: "L'éléphant" is checked as "lelephant" and as "elephant".
        return accepted.contains(clean(typed)) || accepted.contains(clean(withoutArticle(typed)));
    }

    /**
     * Lowercase, unaccented and trimmed but, unlike {@link #clean(String)}, kept with
     * punctuation and with runs of whitespace collapsed to single spaces.
     */
    public static String cleanPhrase(String text) {
        if (text == null) return "";
        String expanded = text.replace("œ", "oe").replace("Œ", "Oe")
                .replace("æ", "ae").replace("Æ", "Ae").replace("ß", "ss");
        return Normalizer.normalize(expanded, Normalizer.Form.NFD)
                .toLowerCase(Locale.ROOT)
                .replaceAll("\\p{M}", "") // drop the combining accents, keep the base letters
                .trim()
                .replaceAll("\\s+", " ");
    }
}
