/*
 * Robolectric tests of spinning against a local SlotsServer on port 80, seeded with Random(0),
 * which answers the game's request with cells, wins and a new balance. Choreographer frames are
 * paused, so reels and animations advance only as waitFor idles the main looper by its step.
 * waitFor also parks the test thread for a millisecond on each loop, so that the server's HTTP
 * work gets real time, and it fails after ten real seconds. The tests cover a full spin followed
 * by a failed one, refusal above the balance or without a network, and auto-spin toggled by long
 * press.
 */
package com.syvator.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvator.fdk.data.Slot;
import com.syvator.fdk.data.SlotsHolder;
import com.syvator.fdk.data.UserService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import slotsapi.SlotsServer;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    /**
     * Each 16 ms step is about one display frame, so animations move in small increments.
     */
    private static final Duration FRAME = Duration.ofMillis(16);

    private SlotsServer server;
    private GameActivity game;

    @Before
    public void startServer() throws Exception {
        // Seed 0 gives a first answer with one winning row and two losing ones.
        server = new SlotsServer(80, new Random(0));
        server.start();
        // Frames run only as the test moves the clock, so the reels wait for the answer.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void spinShowsTheServersAnswerPulsesTheWinAndRaisesProgressAndAFailedRequestCountsNothing() throws Exception {
        game = Robolectric.setupActivity(GameActivity.class);
        // The last cell's Slot object is kept; the wait below treats a different object in that
        // cell as the sign that the answer has been stored.
        Slot lastCell = SlotsHolder.getInstance().getSlots()[2][4];
        game.findViewById(R.id.btnSpin).performClick();
        // The clock stands still until the answer is in, as a real answer comes within the reels' turn.
        waitFor(() -> SlotsHolder.getInstance().getSlots()[2][4] != lastCell, Duration.ZERO);
        // The server's last answer is the one the game received, so the expected values are read
        // from it rather than fixed in the test.
        JSONObject answer = new JSONObject(server.lastAnswer());
        String[] drawables = answer.getString("drawables").split(",");
        String[] combinations = answer.getString("combinations").split(",");

        // %,d groups digits by the default locale, the same grouping the screen's texts use in
        // these tests.
        String balance = String.format("%,d", answer.getLong("balance"));
        waitFor(() -> text(R.id.tvUserBalance).equals(balance), FRAME);
        assertEquals(String.format("%,d", answer.getLong("win")), text(R.id.tvUserWin));
        LinearLayout machine = game.findViewById(R.id.slotMachine);
        // Answer cells are listed row by row, five to a row: index i is wheel i % 5, row i / 5, so
        // i = 7 is the third wheel's second image.
        for (int i = 0; i < 15; i++) {
            ImageView cell = (ImageView) ((LinearLayout) machine.getChildAt(i % 5)).getChildAt(i / 5);
            assertEquals(game.getDrawable(Integer.parseInt(drawables[i])).getConstantState(),
                    cell.getDrawable().getConstantState());
            // A cell marked + in combinations must carry a ScaleAnimation, the win pulse, and a
            // cell marked - must not.
            assertEquals(combinations[i].equals("+"), cell.getAnimation() instanceof ScaleAnimation);
        }

        // Progress can still be 0 when the balance is shown, so it gets its own wait.
        waitFor(() -> ((ProgressBar) game.findViewById(R.id.pbUserProgressPercent)).getProgress() > 0, FRAME);
        // Level 1 gains ceil(50 / 1) plus 20% of it: 60 of 200 points.
        assertEquals(30, ((ProgressBar) game.findViewById(R.id.pbUserProgressPercent)).getProgress());
        assertEquals("1", text(R.id.tvUserExperienceLevel));

        // A failed request is shown, and the last answer's win is not counted again.
        server.stop();
        // With the server stopped the request fails, and the toast appears once the failure is
        // handled on the main looper.
        game.findViewById(R.id.btnSpin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null, FRAME);
        assertEquals("Server error", ShadowToast.getTextOfLatestToast());
        // Running six more seconds lets pulses and any delayed updates finish, showing that
        // progress and balance stay at the first spin's values.
        long pulsesEnd = SystemClock.uptimeMillis() + 6000;
        waitFor(() -> SystemClock.uptimeMillis() >= pulsesEnd, FRAME);
        assertEquals(30, ((ProgressBar) game.findViewById(R.id.pbUserProgressPercent)).getProgress());
        assertEquals(balance, text(R.id.tvUserBalance));
    }

    @Test
    public void spinIsRefusedAboveTheBalanceAndWithoutNetwork() {
        // A saved balance of 1,000 is below the default 5,000 bet, so the first click is refused
        // silently: after three seconds there is no toast and the balance is unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserService.USER_PREFERENCES,
                Context.MODE_PRIVATE).edit().putLong("userBalance", 1000).commit();
        game = Robolectric.setupActivity(GameActivity.class);
        View spin = game.findViewById(R.id.btnSpin);

        spin.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1,000", text(R.id.tvUserBalance));
        assertNull(ShadowToast.getLatestToast());

        // Max bet brings the bet down to the 1,000 balance, which leaves the missing network as
        // the only reason to refuse.
        game.findViewById(R.id.btnMaxBet).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        spin.performClick();
        assertEquals("No internet connectivity", ShadowToast.getTextOfLatestToast());
        // Neither refused spin reached the server.
        assertEquals(0, server.served());
    }

    @Test
    public void longPressTogglesAutoSpinAndSpinsChainUntilTheNext() throws Exception {
        game = Robolectric.setupActivity(GameActivity.class);
        View spin = game.findViewById(R.id.btnSpin);
        TextView title = game.findViewById(R.id.btnSpinTitle);

        // A long press turns auto mode on: the second title shows the stop hint, the first title
        // hides, and spins chain, with two served requests proving the chain.
        spin.performLongClick();
        assertEquals(game.getString(R.string.hold_for_auto_stop), text(R.id.btnSpinTitle2));
        assertEquals(View.GONE, title.getVisibility());
        waitFor(() -> server.served() == 2, FRAME);

        // A second long press turns auto mode off. The balance of the last answer is awaited
        // before checking that no third request follows.
        spin.performLongClick();
        assertEquals(game.getString(R.string.hold_for_auto), text(R.id.btnSpinTitle2));
        assertEquals(View.VISIBLE, title.getVisibility());
        String balance = String.format("%,d", new JSONObject(server.lastAnswer()).getLong("balance"));
        waitFor(() -> text(R.id.tvUserBalance).equals(balance), FRAME);
        // Lets a win's pulses end; no third spin follows.
        long pulsesEnd = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> SystemClock.uptimeMillis() >= pulsesEnd, FRAME);
        assertEquals(2, server.served());
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Moves the clock by step at a time until the condition holds. */
    private void waitFor(BooleanSupplier condition, Duration step) {
        // Real time bounds the loop, because the Robolectric clock moves only when the looper is
        // idled.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            LockSupport.parkNanos(1_000_000);
        }
    }
}
