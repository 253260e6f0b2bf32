package com.sytelix.arcadiagames.minigame.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaCore;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the bundled game content (arcadia_games/ in the jar) and the
 * server admin's own entries, read from the "content" folder of the
 * configuration. The admin entries are added to the bundled ones, never
 * replacing them. A file that cannot be read is ignored with a message.
 */
public final class GameContent {

    private static final Gson GSON = new GsonBuilder().create();
    private static final String ROOT = "/arcadia_games/";

    /** Folder of the admin's own files, set by reload(). */
    private static Path customDir;

    // Caches of the parsed lists, cleared by reload().
    private static List<QuizQuestion> quiz;
    private static List<TrueFalseStatement> trueFalse;
    private static List<MobSound> mobSounds;

    public record QuizQuestion(String category, String fr, String en,
                               String answer_fr, String answer_en,
                               List<String> accepted, String source, String evidence) {
        /** Question in the asked language. */
        public String prompt(String lang) {
            // Any language other than "fr" gets English, null included.
            return "fr".equals(lang) ? fr : en;
        }

        /** The expected answer: reveal text, not the matching one. */
        public String answer(String lang) {
            return "fr".equals(lang) ? answer_fr : answer_en;
        }

        /** All answers the player can type and that do count. */
        public Set<String> acceptedAnswers() {
            return collectAnswers(answer_fr, answer_en, accepted);
        }
    }

    public record TrueFalseStatement(String category, String fr, String en,
                                     boolean answer, String source, String evidence) {
        /** Statement in the asked language. */
        public String prompt(String lang) {
            return "fr".equals(lang) ? fr : en;
        }
    }

    public record WordEntry(String word, String hint) {}

    public record MobSound(String entity, List<String> sounds,
                           String answer_fr, String answer_en, List<String> accepted) {
        /** The expected answer: reveal text, not the matching one. */
        public String answer(String lang) {
            return "fr".equals(lang) ? answer_fr : answer_en;
        }

        /** All answers the player can type and that do count. */
        public Set<String> acceptedAnswers() {
            return collectAnswers(answer_fr, answer_en, accepted);
        }
    }

    /** Gathers the answers of an entry: the two languages (alone and without
     *  their article) plus the accepted variants. */
    private static Set<String> collectAnswers(String answerFr, String answerEn,
                                              List<String> accepted) {
        // A set merges duplicates, for example when the French and English answers are the same
        // word.
        Set<String> all = new HashSet<>();
        for (String answer : new String[]{answerFr, answerEn}) {
            all.add(AnswerMatcher.clean(answer));
            all.add(AnswerMatcher.clean(AnswerMatcher.withoutArticle(answer)));
        }
        if (accepted != null) {
            for (String one : accepted) {
                all.add(AnswerMatcher.clean(one));
            }
        }
        // An answer that cleans to the empty string is removed, so an empty message cannot match
        // it.
        all.remove("");
        return all;
    }

    private GameContent() {}

    /**
     * Points at the configuration folder and clears the caches, so that the
     * files are read again on next use.
     */
    public static void reload(Path configDir) {
        // Admin files are only picked up once this has run, because read() skips them while
        // customDir is null.
        customDir = configDir.resolve("content");
        quiz = null;
        trueFalse = null;
        mobSounds = null;
    }

    public static List<MobSound> mobSounds() {
        // The cache fills on first use and stays until reload() clears it.
        if (mobSounds == null) {
            mobSounds = read("quiz/mob_sounds.json", new TypeToken<List<MobSound>>() {}.getType());
        }
        return mobSounds;
    }

    public static List<QuizQuestion> quiz() {
        if (quiz == null) {
            quiz = read("quiz/questions.json", new TypeToken<List<QuizQuestion>>() {}.getType());
            ArcadiaCore.LOGGER.info("Arcadia Games - {} quiz questions", quiz.size());
        }
        return quiz;
    }

    public static List<TrueFalseStatement> trueFalse() {
        if (trueFalse == null) {
            trueFalse = read("quiz/true_false.json", new TypeToken<List<TrueFalseStatement>>() {}.getType());
            ArcadiaCore.LOGGER.info("Arcadia Games - {} true or false statements", trueFalse.size());
        }
        return trueFalse;
    }

    public static List<WordEntry> wordGuess(String lang) {
        // This list is not cached, so the jar resource and the admin file are read again on every
        // call.
        return read("words/word_guess_" + bundled(lang) + ".json", new TypeToken<List<WordEntry>>() {}.getType());
    }

    public static List<String> anagrams(String lang) {
        return readStrings("words/anagram_" + bundled(lang) + ".json");
    }

    public static List<String> speedTyping(String lang) {
        return readStrings("words/speed_typing_" + bundled(lang) + ".json");
    }

    /** Phrases for the Echo game. */
    public static List<String> echoPhrases(String lang) {
        return readStrings("words/echo_" + bundled(lang) + ".json");
    }

    /** Reads a list of strings, cleaned of duplicates, keeping their order. */
    private static List<String> readStrings(String file) {
        List<String> merged = read(file, new TypeToken<List<String>>() {}.getType());
        // Duplicates are removed and the first occurrence is kept, for example ["a","b","a"] gives
        // ["a","b"]. Bundled strings come first, so an admin copy of a bundled string is dropped.
        return new ArrayList<>(new LinkedHashSet<>(merged));
    }

    /** An admin entry is only accepted if every required field is present. */
    private static boolean complete(Object entry) {
        if (entry instanceof QuizQuestion q) {
            return q.fr() != null && q.en() != null && q.answer_fr() != null && q.answer_en() != null;
        }
        if (entry instanceof TrueFalseStatement s) {
            return s.fr() != null && s.en() != null;
        }
        if (entry instanceof WordEntry w) {
            return w.word() != null && !w.word().isBlank() && w.hint() != null;
        }
        if (entry instanceof MobSound m) {
            return m.entity() != null && m.sounds() != null && !m.sounds().isEmpty()
                    && m.answer_fr() != null && m.answer_en() != null;
        }
        // Plain strings and other types only need to be non-null. A null inside an admin list is
        // skipped.
        return entry != null;
    }

    /** The bundled packs only exist in fr and en: the other languages fall
     *  back on English. */
    private static String bundled(String lang) {
        return "fr".equals(lang) ? "fr" : "en";
    }

    // ── Internal ──────────────────────────────────────────────────────────

    private static <T> List<T> read(String file, Type type) {
        List<T> all = new ArrayList<>();
        // A missing or unreadable bundled file is only logged. The admin file below is still read,
        // so the result can hold only admin entries, or nothing.
        try (InputStream in = GameContent.class.getResourceAsStream(ROOT + file)) {
            if (in == null) {
                ArcadiaCore.LOGGER.error("Missing resource {}", file);
            } else {
                // Bundled entries are added without the complete() check that admin entries go
                // through.
                List<T> bundled = GSON.fromJson(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
                if (bundled != null) {
                    all.addAll(bundled);
                }
            }
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Failed to read resource {}", file, e);
        }
        // The server admin's own data, same name in the configuration folder.
        if (customDir != null) {
            // Only the file name is kept, so subfolders are flattened. For example,
            // "quiz/questions.json" is looked for as content/questions.json.
            Path custom = customDir.resolve(Path.of(file).getFileName().toString());
            if (Files.exists(custom)) {
                try {
                    List<T> extra = GSON.fromJson(Files.readString(custom), type);
                    if (extra != null) {
                        int skipped = 0;
                        // Entries are checked one by one, so a single incomplete entry does not
                        // reject the whole file.
                        for (T entry : extra) {
                            if (complete(entry)) {
                                all.add(entry);
                            } else {
                                skipped++;
                            }
                        }
                        // This count covers accepted entries only, not the file's full length.
                        ArcadiaCore.LOGGER.info("Arcadia Games - {} own entries from {}",
                            extra.size() - skipped, custom.getFileName());
                        if (skipped > 0) {
                            ArcadiaCore.LOGGER.warn("Arcadia Games - {} incomplete entries skipped in {}",
                                skipped, custom.getFileName());
                        }
                    }
                } catch (Exception e) {
                    ArcadiaCore.LOGGER.error("Could not read {}, it is ignored", custom, e);
                }
            }
        }
        // This never returns null. On any failure the list is partial or empty.
        return all;
    }

}
