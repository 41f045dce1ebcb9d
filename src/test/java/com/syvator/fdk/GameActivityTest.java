/*
 * Robolectric tests of GameActivity's screen. They cover the values a first start shows, the
 * five-by-three grid of slot images, bet buttons stepping by 5,000 between zero and the balance,
 * the lobby button, and saving the user when the activity stops. assertShows checks the balance,
 * bet, win and level texts together with the progress bar.
 */
package com.syvator.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvator.fdk.data.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void firstStartShowsTheNewUserAndFifteenSlotImages() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);

        // With no saved preferences the user starts at balance 50,000, bet 5,000, win 0, level 1
        // and an empty bar.
        assertShows(game, "50,000", "5,000", "0", "1", 0);
        // Images are compared by ConstantState, because each getDrawable call returns a new
        // Drawable while drawables from the same resource share that state.
        List<Drawable.ConstantState> slots = new ArrayList<>();
        for (int id : new int[]{R.drawable.slot1, R.drawable.slot2, R.drawable.slot3,
                R.drawable.slot4, R.drawable.slot5, R.drawable.slot6}) {
            slots.add(game.getDrawable(id).getConstantState());
        }
        LinearLayout machine = game.findViewById(R.id.slotMachine);
        assertEquals(5, machine.getChildCount());
        // Each of the slotMachine's five children is a wheel holding three rows, which gives
        // fifteen cells, each showing one of the six slot images.
        for (int wheel = 0; wheel < 5; wheel++) {
            LinearLayout column = (LinearLayout) machine.getChildAt(wheel);
            assertEquals(3, column.getChildCount());
            for (int row = 0; row < 3; row++) {
                Drawable image = ((ImageView) column.getChildAt(row)).getDrawable();
                assertTrue(slots.contains(image.getConstantState()));
            }
        }
    }

    @Test
    public void betMovesByTheBlockBetweenZeroAndTheBalance() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);

        // Trace from bet 5,000 and balance 50,000: Less stays at 5,000, More gives 10,000, Less
        // returns to 5,000, Max sets the whole balance, and More cannot go past it.
        game.findViewById(R.id.btnBetLess).performClick();
        assertEquals("5,000", text(game, R.id.tvUserBet));
        game.findViewById(R.id.btnBetMore).performClick();
        assertEquals("10,000", text(game, R.id.tvUserBet));
        game.findViewById(R.id.btnBetLess).performClick();
        assertEquals("5,000", text(game, R.id.tvUserBet));
        game.findViewById(R.id.btnMaxBet).performClick();
        assertEquals("50,000", text(game, R.id.tvUserBet));
        game.findViewById(R.id.btnBetMore).performClick();
        assertEquals("50,000", text(game, R.id.tvUserBet));
    }

    @Test
    public void lobbyButtonOpensTheLobby() {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);

        game.findViewById(R.id.btnLobby).performClick();
        AppTest.assertStarted(MainActivity.class, game);
    }

    @Test
    public void leavingTheGameSavesTheUserForTheNextVisit() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserService.USER_PREFERENCES, Context.MODE_PRIVATE);
        // The saved state is balance 42,000, win 7,000, bet 5,000, level 3 and 300 progress
        // points, which the bar shows as 50, i.e. 300 of 600 points.
        preferences.edit().putLong("userBalance", 42000).putLong("userWin", 7000)
                .putLong("userBet", 5000).putInt("userProgressLvl", 3).putInt("userProgressPercent", 300)
                .commit();
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        assertShows(first.get(), "42,000", "5,000", "7,000", "3", 50);

        // The preferences are cleared before leaving, so whatever the next instance reads must
        // have been written by this activity's own save on pause or stop.
        preferences.edit().clear().commit();
        first.get().findViewById(R.id.btnBetMore).performClick();
        // Pausing and then stopping follows the lifecycle of leaving the screen, and the bet
        // raised to 10,000 must carry over.
        first.pause().stop();

        // A fresh instance loads the user from preferences, so the raised bet shows only if the
        // save ran.
        GameActivity again = Robolectric.setupActivity(GameActivity.class);
        assertShows(again, "42,000", "10,000", "7,000", "3", 50);
    }

    private static void assertShows(GameActivity game, String balance, String bet, String win,
                                    String level, int progress) {
        assertEquals(balance, text(game, R.id.tvUserBalance));
        assertEquals(bet, text(game, R.id.tvUserBet));
        assertEquals(win, text(game, R.id.tvUserWin));
        assertEquals(level, text(game, R.id.tvUserExperienceLevel));
        assertEquals(progress, ((ProgressBar) game.findViewById(R.id.pbUserProgressPercent)).getProgress());
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
