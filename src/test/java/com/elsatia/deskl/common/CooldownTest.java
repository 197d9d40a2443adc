/*
 * Checks Cooldown with a 1000 ms period. update is false at first while left is between 500 and
 * 1000; after 1100 ms update is true and left is 0, and reset starts the period again.
 */
package com.elsatia.deskl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CooldownTest {

    @Test
    void updateTurnsTrueAfterThePeriodAndLeftTellsWhatRemains() throws InterruptedException {
        Cooldown cooldown = new Cooldown(1000);
        assertFalse(cooldown.update());
        long left = cooldown.left();
        assertTrue(left > 500 && left <= 1000, "left " + left);

        Thread.sleep(1100);
        assertTrue(cooldown.update());
        assertEquals(0, cooldown.left());

        cooldown.reset();
        assertFalse(cooldown.update());
        assertTrue(cooldown.left() > 500);
    }
}
