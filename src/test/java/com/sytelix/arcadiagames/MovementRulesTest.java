/*
 * Unit tests for the pure GameRules functions the movement games use: warmth bands for Hot and
 * Cold, points per Simon Says order, and the Red Light penalty. No server is booted.
 */
package com.sytelix.arcadiagames;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytelix.arcadiagames.minigame.impl.GameRules;
import com.sytelix.arcadiagames.minigame.impl.GameRules.Warmth;

import org.junit.jupiter.api.Test;

/** The pure rules that Hot and Cold, Simon Says and Red Light rest on. */
class MovementRulesTest {
    @Test
    void warmthBandsFollowTheShareOfTheRange() {
        // With range 120 the bands start at shares of it: 12 is 10%, 30 is 25%, 60 is 50%, 96 is
        // 80%, and 144 is 120%.
        assertEquals(Warmth.BURNING, GameRules.warmth(11.9, 120));
        assertEquals(Warmth.HOT, GameRules.warmth(12, 120));
        assertEquals(Warmth.WARM, GameRules.warmth(30, 120));
        assertEquals(Warmth.COOL, GameRules.warmth(60, 120));
        assertEquals(Warmth.COLD, GameRules.warmth(96, 120));
        assertEquals(Warmth.FREEZING, GameRules.warmth(144, 120));
        // A zero range gives COLD, whatever the distance.
        assertEquals(Warmth.COLD, GameRules.warmth(1, 0));
    }

    @Test
    void simonPointsRewardObeyingAndChargeOnlyAnActionStartedOnATrap() {
        assertEquals(1, GameRules.simonPoints(true, true, true, false));
        assertEquals(0, GameRules.simonPoints(true, false, false, true));
        // Of the cases checked, only false, true, false, true costs a point.
        assertEquals(-1, GameRules.simonPoints(false, true, false, true));
        assertEquals(1, GameRules.simonPoints(false, true, true, true));
        assertEquals(0, GameRules.simonPoints(false, true, true, false));
        assertEquals(1, GameRules.simonPoints(false, false, false, true));
        assertEquals(0, GameRules.simonPoints(false, false, false, false));
    }

    @Test
    void redLightPenaltyTakesItsShareClampedToZeroToAHundredPercent() {
        // A 25% penalty on 40 leaves 30. 150% clamps to nothing left, and -10 clamps to no loss.
        assertEquals(30.0, GameRules.redLightAfterPenalty(40, 25));
        assertEquals(0.0, GameRules.redLightAfterPenalty(40, 150));
        assertEquals(40.0, GameRules.redLightAfterPenalty(40, -10));
    }
}
