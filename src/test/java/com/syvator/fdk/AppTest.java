/*
 * Robolectric tests of how the app starts. The launch activity runs under MyApplication, shows the
 * app name and starts the lobby. The lobby's Play button starts GameActivity, and an
 * install-referrer broadcast leaves its referrer in Receiver.ref. assertStarted is also used by
 * GameActivityTest: it reads the next started activity from the shadow and compares class names.
 */
package com.syvator.fdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launchShowsItsLayoutThenStartsTheLobbyUnderTheApplication() {
        CordovaLaunchActivity launch = Robolectric.setupActivity(CordovaLaunchActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The content frame's first child is the root of the launch layout, and that root's first
        // child must be a TextView showing app_name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launch.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(launch.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        assertStarted(MainActivity.class, launch);
    }

    @Test
    public void lobbyButtonOpensTheGame() {
        MainActivity lobby = Robolectric.setupActivity(MainActivity.class);
        Button play = lobby.findViewById(R.id.btnPlay);

        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertStarted(GameActivity.class, lobby);
    }

    @Test
    public void installReferrerBroadcastKeepsTheReferrer() {
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store");
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // The broadcast is delivered through the main looper, so the looper is idled to run the
        // receiver before Receiver.ref is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store", Receiver.ref);
    }

    static void assertStarted(Class<? extends Activity> expected, Activity from) {
        // This takes the oldest intent the activity started and removes it from the queue, so each
        // call checks a different start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }
}
