/*
 * Checks the text helpers that the chat games use to compare what players type.
 * AnswerMatcher.clean strips accents, case, apostrophes and signs, and expands ligatures. matches
 * accepts a reply after dropping one leading article. cleanPhrase keeps punctuation.
 * GameRules.parseTrueFalse reads French and English yes/no words and returns null when it can't
 * decide.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.sytelix.arcadiagames.minigame.impl.AnswerMatcher;
import com.sytelix.arcadiagames.minigame.impl.GameContent;
import com.sytelix.arcadiagames.minigame.impl.GameRules;

/** The answer rules the chat games rest on. */
class AnswerRulesTest {

    @Test
    void answersIgnoreAccentsCaseSignsAndOneLeadingArticle() {
        // "L'Éléphant !" becomes "lelephant": the apostrophe, space and "!" vanish, and É becomes
        // e.
        assertEquals("lelephant", AnswerMatcher.clean("L'Éléphant !"));
        // œ expands to oe and ß to ss, so the cleaned text can be longer than the input.
        assertEquals("coeurss", AnswerMatcher.clean("Cœur ß"));
        Set<String> accepted = new GameContent.QuizQuestion(null, "?", "?", "L'éléphant", "The elephant",
                List.of("pachyderme"), null, null).acceptedAnswers();
        assertTrue(AnswerMatcher.matches("  l’Éléphant", accepted));
        assertTrue(AnswerMatcher.matches("un éléphant", accepted));
        assertTrue(AnswerMatcher.matches("Le pachyderme", accepted));
        // Two articles plus an extra word fail, so only one leading article is dropped and the
        // rest must match.
        assertFalse(AnswerMatcher.matches("le l'éléphant blanc", accepted));
        assertFalse(AnswerMatcher.matches("", accepted));
    }

    @Test
    void phrasesKeepPunctuationButNotCaseAccentsOrSpacing() {
        assertEquals("a vos marques, prets !", AnswerMatcher.cleanPhrase("  À VOS   marques,\tPRÊTS ! "));
    }

    @Test
    void trueFalseWordsOfBothLanguages() {
        for (String yes : List.of("vrai", "TRUE", "v", "t", "Oui !", "yes", "y", "o")) {
            assertEquals(Boolean.TRUE, GameRules.parseTrueFalse(yes), yes);
        }
        for (String no : List.of("Faux", "false", "f", "non.", "no", "N")) {
            assertEquals(Boolean.FALSE, GameRules.parseTrueFalse(no), no);
        }
        assertNull(GameRules.parseTrueFalse("peut-être"));
        // Two recognised words together give null, not the first of them.
        assertNull(GameRules.parseTrueFalse("vrai faux"));
    }
}
