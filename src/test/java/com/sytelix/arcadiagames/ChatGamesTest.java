/*
 * Plays each chat game on the test Host. A game is booted with optional config members, players
 * answer through say, and the assertions read broadcast lines and private "[Name]" lines. until
 * ticks the clock in steps until an expected line appears, and fails through Host.find if it never
 * does. Right answers are looked up in GameContent by matching the printed prompt, so each test
 * passes whichever question, word or phrase was drawn. The Host is built inside start so config
 * can be written before boot; close therefore checks for null.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sytelix.arcadiagames.minigame.impl.GameContent;

/** The 13 chat games played on the stand-in server: answers typed with NAME say, scores and the podium at the end. */
class ChatGamesTest {
    @TempDir
    Path dir;
    private Host host;

    @AfterEach
    void close() {
        // host is still null if a test failed before start built it.
        if (host != null) host.close();
    }

    /** Boots with these config.json members (none if null), starts the game with the players and returns what it printed. */
    private String start(String config, String id, String... players) throws Exception {
        if (config != null) {
            Path configDir = Files.createDirectories(dir.resolve("config/arcadia/arcadiagames"));
            // The file holds only the given members, for example {"language": "en"}; the temp
            // folder is new for each test.
            Files.writeString(configDir.resolve("config.json"), "{" + config + "}");
        }
        host = new Host(dir);
        return host.startGame(id, players);
    }

    /** Steps the clock `step` ticks at a time until the pattern is printed, at most `max` ticks; returns what was printed. */
    private String until(String regex, int step, int max) {
        StringBuilder out = new StringBuilder();
        Pattern pattern = Pattern.compile(regex);
        // Stops once the pattern appears anywhere in the output gathered so far, or after max
        // ticks; with step 20 and max 400 that is at most 20 runs.
        for (int ticks = 0; ticks < max && !pattern.matcher(out).find(); ticks += step) {
            out.append(host.run("tick step " + step));
        }
        // Called only for its failure: find throws when the pattern never appeared, and the error
        // shows the output.
        Host.find(out.toString(), "(" + regex + ")");
        return out.toString();
    }

    /** The player chats the text; the game reads it on the next tick. */
    private String say(String player, String text) {
        // The extra tick lets the game read the message, so the returned text includes its
        // reaction.
        return host.run(player + " say " + text, "tick step 1");
    }

    private String stop() {
        return host.run("Alice /arcadia_games admin stop");
    }

    @Test
    void quizScoresTheFirstRightAnswerAndRevealsATimedOutOne() throws Exception {
        start(null, "quiz", "Alice", "Bob");
        // The default language is French, so the prompt matches a question's fr text.
        String prompt = Host.find(until("Question n°1 : ", 20, 400), "Question n°1 : (.*)");
        GameContent.QuizQuestion question = GameContent.quiz().stream()
                .filter(q -> q.fr().equals(prompt)).findFirst().orElseThrow();
        assertFalse(say("Bob", "zzz").contains("a trouvé"));
        // Upper case, an added article and the answer's own accents.
        String found = say("Alice", "La " + question.answer_fr().toUpperCase());
        // The announcement shows the stored answer with its accents, not Alice's upper-case text
        // with the article.
        assertTrue(found.contains("Alice a trouvé la réponse ! (" + question.answer_fr() + ")"), found);
        String next = Host.find(until("Question n°2 : ", 20, 400), "Question n°2 : (.*)");
        String answer = GameContent.quiz().stream().filter(q -> q.fr().equals(next)).findFirst().orElseThrow().answer_fr();
        // Nobody answers question 2, so its timeout reveals the answer.
        assertTrue(until("La réponse était", 20, 400).contains("Temps écoulé ! La réponse était : " + answer));
        // One right answer gives game score 1, and first place gives 3 podium points.
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 1)"));
    }

    @Test
    void adminQuestionsAreAddedAndIncompleteOnesSkipped() throws Exception {
        Path content = Files.createDirectories(dir.resolve("config/arcadia/arcadiagames/content"));
        // The second entry has only a French answer and must never be asked.
        Files.writeString(content.resolve("questions.json"), """
                [{"fr": "Question de l'admin ?", "en": "Admin question?", "answer_fr": "Réponse", "answer_en": "Answer",
                  "accepted": ["variante"]},
                 {"fr": "Question incomplète ?", "en": "Incomplete?", "answer_fr": "Rien"}]""");
        // Three-second intervals and timeouts move questions on quickly enough to stay within
        // until's 2000-tick limits.
        start("\"quiz_question_interval_seconds\": 3, \"quiz_question_timeout_seconds\": 3", "quiz", "Alice");
        String all = until("Question de l'admin", 20, 2000);
        assertTrue(say("Alice", "variante").contains("Alice a trouvé la réponse ! (Réponse)"));
        // The deck is gone through before any question comes back: 13 asked, the 14th starts again.
        all += until("Question n°14", 20, 2000);
        // Checked over the whole run, across the deck and its restart.
        assertFalse(all.contains("incomplète"), all);
    }

    @Test
    void mathScoresTheRightIntegerOnly() throws Exception {
        start(null, "math", "Alice", "Bob");
        // Reads "a op b" from the first calculation and recomputes it; "/" uses integer division,
        // as the game does for its answer.
        String[] calc = Host.find(until("Calcul n°1", 20, 200), "n°1 : (\\d+ \\S \\d+) =").split(" ");
        long a = Long.parseLong(calc[0]), b = Long.parseLong(calc[2]);
        long answer = switch (calc[1]) {
            case "+" -> a + b;
            case "-" -> a - b;
            case "/" -> a / b;
            default -> a * b;
        };
        // An answer one off from the result earns nothing, and a leading space is accepted.
        assertFalse(say("Bob", String.valueOf(answer + 1)).contains("a trouvé"));
        assertTrue(say("Alice", " " + answer).contains("Alice a trouvé la réponse : " + answer));
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 1)"));
    }

    @Test
    void wordGuessRevealsLettersAndScoresTheWord() throws Exception {
        start("\"language\": \"en\"", "word_guess", "Alice", "Bob");
        String hint = Host.find(until("Hint: ", 20, 200), "Hint: (.*)");
        String word = GameContent.wordGuess("en").stream().filter(w -> w.hint().equals(hint)).findFirst().orElseThrow().word();
        String shown = Host.find(until("Hint: ", 20, 200), "Hint: (.*)");
        // Letters are shown separated by spaces, so a word of n letters prints 2n−1 characters; 5
        // letters give 9.
        assertEquals(word.length() * 2 - 1, shown.length());
        // Fewer than n−1 underscores means the second hint reveals at least two letters.
        assertTrue(shown.chars().filter(c -> c == '_').count() < word.length() - 1, shown);
        // An extra letter is refused, while upper case is accepted.
        assertFalse(say("Bob", word + "s").contains("found"));
        assertTrue(say("Alice", word.toUpperCase()).contains("Alice found the word: " + word));
        assertTrue(stop().contains("1st - Alice (+3 pts, score: 1)"));
    }

    @Test
    void speedTypingTakesTheExactPhraseWhateverItsCaseAndSpacing() throws Exception {
        start("\"language\": \"en\"", "speed_typing", "Alice", "Bob");
        String phrase = Host.find(until("Type: ", 20, 200), "Type: (.*)");
        assertTrue(GameContent.speedTyping("en").contains(phrase));
        // A trailing period is refused because punctuation counts in phrases.
        assertFalse(say("Bob", phrase + ".").contains("typed it first"));
        // Upper case and triple spaces between words still match, since case and spacing are
        // folded.
        String typed = String.join("   ", phrase.toUpperCase().split(" "));
        assertTrue(say("Alice", typed).contains("Alice typed it first! (+1 pt)"));
        assertTrue(stop().contains("1st - Alice (+3 pts, score: 1)"));
    }

    @Test
    void bingoNeedsAFullLineAndDealsANewGrid() throws Exception {
        // A 3x3 grid with numbers up to 9 lets a line fill within the 2000-tick limit.
        String started = start("\"bingo_grid_size\": 3, \"bingo_max_number\": 9", "bingo", "Alice", "Bob");
        assertTrue(started.contains("[Alice] [Arcadia] Votre grille 3x3") && started.contains("[Bob] [Arcadia] Votre grille 3x3"));
        // A bingo without a full line is refused, and a second call right after hits a 10-second
        // wait.
        assertTrue(say("Bob", "Bingo !").contains("[Bob] [Arcadia] Faux bingo"));
        assertTrue(say("Bob", "bingo").contains("[Bob] [Arcadia] Attendez 10 s"));
        // The winner is whichever player is told privately that they have a bingo.
        String winner = Host.find(until("Vous avez un BINGO", 20, 2000), "\\[(\\w+)\\] \\[Arcadia\\] >> Vous avez un BINGO");
        String made = say(winner, "bingo");
        assertTrue(made.contains(winner + " a fait BINGO ! (total : 1)") && made.contains("[" + winner + "] [Arcadia] Nouvelle grille !"), made);
        assertTrue(stop().contains("1er - " + winner + " (+3 pts, score : 1)"));
    }

    @Test
    void auctionNeedsPointsAndTheHighestBidPaysForItsLot() throws Exception {
        assertTrue(start("\"auction_bonus_chance_percent\": 0", "auction", "Alice", "Bob")
                .contains("Personne n'a de points à miser. Partie annulée."));
        // Alice is given 10 points, then the auction is restarted with both joined, and 600 ticks
        // run the countdown out.
        host.run("Alice /arcadia_games admin addpoints Alice 10", "Alice /arcadia_games admin start name auction",
                "Alice /arcadia_games join", "Bob /arcadia_games join", "tick step 600");
        until("Faites vos offres", 20, 400);
        // Bob has 0 points, so his bid of 1 is refused.
        assertTrue(say("Bob", "1").contains("[Bob] [Arcadia] Pas assez de points : vous en avez 0."));
        assertTrue(say("Alice", "3").contains("Alice mise 3 points"));
        // A bid must be higher than the current best of 3.
        assertTrue(say("Alice", "2").contains("[Alice] [Arcadia] Votre mise doit dépasser 3."));
        String sold = until("ADJUGÉ", 20, 600);
        // Either outcome for Bob is accepted.
        assertTrue(sold.contains("Alice remporte") && sold.matches("(?s).*Bob (subit|perd 3 points).*"), sold);
        // Alice paid her winning bid of 3 out of 10, leaving 7.
        assertTrue(host.run("Alice /arcadia_games score").contains("7 pts"));
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 1)"));
    }

    @Test
    void numberGuessAnswersHigherOrLowerPrivatelyUntilFound() throws Exception {
        start(null, "number_guess", "Alice", "Bob");
        int low = 1, high = 100;
        String out = "";
        // Binary search over 1..100 starting at 50; since 2^7 = 128 > 100, seven guesses are
        // enough.
        for (int tries = 0; tries < 7 && !out.contains("a trouvé"); tries++) {
            int guess = (low + high) / 2;
            out = say("Alice", String.valueOf(guess));
            if (out.contains("[Alice] [Arcadia] Plus grand que " + guess)) low = guess + 1;
            else if (out.contains("[Alice] [Arcadia] Plus petit que " + guess)) high = guess - 1;
            else assertTrue(out.contains("Alice a trouvé le nombre " + guess + " !"), out);
            // Higher/lower hints go only to the guesser.
            assertFalse(out.contains("[Bob] [Arcadia] Plus"), out);
        }
        assertTrue(out.contains("a trouvé"), out);
        assertTrue(until("Nouveau nombre", 20, 200).contains("Entre 1 et 100"));
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 1)"));
    }

    @Test
    void anagramScoresTheUnscrambledWord() throws Exception {
        String scrambled = Host.find(start(null, "anagram", "Alice", "Bob"), "Mot mélangé : (\\S+)");
        // The word is the list entry whose sorted letters equal the scrambled word's.
        String word = GameContent.anagrams("fr").stream().filter(w -> sorted(w).equals(sorted(scrambled))).findFirst().orElseThrow();
        // Typing the scrambled letters back doesn't count.
        assertFalse(say("Bob", scrambled).contains("a trouvé"));
        assertTrue(say("Alice", word.toUpperCase()).contains("Alice a trouvé le mot : " + word));
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 1)"));
    }

    /**
     * A key for a set of letters: "tac" and "cat" both give "act".
     */
    private static String sorted(String word) {
        char[] letters = word.toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    @Test
    void echoChamberGivesThreeTwoAndOneToTheFirstEchoers() throws Exception {
        String phrase = Host.find(start(null, "echo_chamber", "Alice", "Bob", "Carol"), "Répétez : (.*)");
        assertTrue(GameContent.echoPhrases("fr").contains(phrase));
        // An added " !" makes the echo wrong.
        assertFalse(say("Bob", phrase + " !").contains("répétée"));
        // All four messages come before one tick and are read in order: Alice 3, Bob 2, Carol 1;
        // Alice's second echo adds nothing.
        host.run("Alice say " + phrase, "Bob say " + phrase, "Alice say " + phrase, "Carol say " + phrase);
        String echoed = host.run("tick step 1");
        assertTrue(echoed.contains("Alice l'a répétée ! (+3 pts)") && echoed.contains("Bob l'a répétée ! (+2 pts)")
                && echoed.contains("Carol l'a répétée ! (+1 pt)"), echoed);
        String end = stop();
        assertTrue(end.contains("1er - Alice (+3 pts, score : 3)") && end.contains("2e - Bob (+2 pts, score : 2)")
                && end.contains("3e - Carol (+1 pts, score : 1)"), end);
    }

    @Test
    void quickDrawScoresAfterTheSignalAndPunishesAFalseStart() throws Exception {
        start(null, "quick_draw", "Alice", "Bob", "Carol");
        // One-tick steps catch the signal as soon as it shows.
        until("Prêts", 1, 200);
        // Speaking before the signal costs a point.
        assertTrue(say("Bob", "bang").contains("[Bob] [Arcadia] Faux départ ! -1 point."));
        String draw = until("\\[Alice title\\]", 1, 400);
        // The signal comes as a title to Alice and a note-block sound to Bob.
        assertTrue(draw.contains("[Alice title] TIRE") && draw.contains("[Bob sound] minecraft:block.note_block.pling"), draw);
        // In one tick Alice and Carol place first and second, while Bob's "pan" gets him nothing.
        host.run("Bob say pan", "Alice say PAN !", "Carol say tire");
        String won = host.run("tick step 1");
        assertTrue(won.contains("Alice arrive n°1 ! (+3)") && won.contains("Carol arrive n°2 ! (+2)")
                && !won.contains("Bob arrive"), won);
        String end = stop();
        assertTrue(end.contains("--- Plus rapides ---") && end.contains("1er - Alice (+3 pts, score : 3)"), end);
    }

    @Test
    void trueFalseHidesAnswersAndGivesTwoToTheFirstRightOne() throws Exception {
        start(null, "true_false", "Alice", "Bob", "Carol");
        String prompt = Host.find(until("#1 ", 20, 200), "#1 (.*) \\(vrai / faux\\)");
        boolean truth = GameContent.trueFalse().stream().filter(s -> s.fr().equals(prompt)).findFirst().orElseThrow().answer();
        // Mixed answer forms: "Vrai"/"non" for the right answer, "FAUX"/"oui" for the wrong one.
        String right = truth ? "Vrai" : "non", wrong = truth ? "FAUX" : "oui";
        String hidden = say("Bob", wrong);
        // Answers stay hidden: the player sees theirs privately, and no "<Bob>" chat line is
        // broadcast.
        assertTrue(hidden.contains("[Bob] [Arcadia] Vous seul voyez votre réponse : " + wrong) && !hidden.contains("<Bob>"), hidden);
        host.run("Alice say " + right, "Carol say " + right, "Carol say " + wrong);
        String reveal = host.run("tick step 1");
        // Two right answers, Alice first, and Carol's wrong follow-up isn't broadcast either.
        assertTrue(reveal.contains("Bonnes réponses : 2, premier : Alice.") && !reveal.contains("<Carol>"), reveal);
        String end = stop();
        // The first right answer earns 2 and later right ones 1: Alice 2, Carol 1.
        assertTrue(end.contains("Alice : 2 pts") && end.contains("Carol : 1 pts") && end.contains("1er - Alice (+3 pts, score : 2)"), end);
    }

    @Test
    void memorySequenceScoresByLengthAndGrows() throws Exception {
        start(null, "memory_sequence", "Alice", "Bob");
        // The sequence is shown as a title with spaced digits; the first one is 3 long.
        String sequence = Host.find(until("\\[Alice title\\]", 20, 200), "\\[Alice title\\] ([\\d ]+)").replace(" ", "");
        assertEquals(3, sequence.length());
        until("Tapez les 3 chiffres", 20, 200);
        assertTrue(say("Bob", sequence + "0").contains("[Bob] [Arcadia] Raté !"));
        String right = say("Alice", sequence);
        // One right answer on the 3-digit sequence brings Alice's score to 4.
        assertTrue(right.contains("[Alice] [Arcadia] Exact ! Votre score : 4") && right.contains("Bonnes réponses : 1."), right);
        // The next sequence is one digit longer.
        assertEquals(4, Host.find(until("\\[Alice title\\]", 20, 200), "\\[Alice title\\] ([\\d ]+)").replace(" ", "").length());
        assertTrue(stop().contains("1er - Alice (+3 pts, score : 4)"));
    }

    @Test
    void mobSoundsHintsHalfwayAndScoresThreeThenTwo() throws Exception {
        start(null, "mob_sounds", "Alice", "Bob");
        // The sound played identifies the mob, found by its sound id.
        String sound = Host.find(until("\\[Alice sound\\]", 20, 200), "\\[Alice sound\\] minecraft:(\\S+)");
        GameContent.MobSound mob = GameContent.mobSounds().stream().filter(m -> m.sounds().contains(sound)).findFirst().orElseThrow();
        assertFalse(say("Bob", "licorne").contains("a trouvé"));
        String hint = until("Indice", 20, 300);
        // The halfway hint gives the French answer's first letter in upper case.
        assertTrue(hint.contains("Indice : commence par " + mob.answer_fr().substring(0, 1).toUpperCase()), hint);
        // A French answer with an article and an English answer in the same tick rank #1 and #2.
        host.run("Alice say le " + mob.answer_fr(), "Bob say " + mob.answer_en());
        String found = host.run("tick step 1");
        assertTrue(found.contains("Alice a trouvé ! #1 (+3)") && found.contains("Bob a trouvé ! #2 (+2)")
                && found.contains("C'était : entity.minecraft." + mob.entity()), found);
        String end = stop();
        assertTrue(end.contains("1er - Alice (+3 pts, score : 3)") && end.contains("2e - Bob (+2 pts, score : 2)"), end);
    }
}
