/*
 * Checks User.increaseProgress across a level boundary: level 1 with 180 points gains 60 to reach
 * 240, passes level 1's 200-point threshold, and leaves level 2 with 40 points, shown as progress
 * 10.
 */
package com.syvator.fdk.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserTest {

    @Test
    public void progressPastTheLevelsThresholdRaisesTheLevelAndKeepsTheRest() {
        User user = new User(50000, 0, 5000, 1, 180);

        user.increaseProgress(60);

        assertEquals(2, user.getUserProgressLevel());
        assertEquals(40, user.getUserProgressPercent());
        assertEquals(10, user.getCurrentProgress());
    }
}
