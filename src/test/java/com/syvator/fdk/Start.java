/*
 * Follows the real start path instead of building activities directly. open resolves an intent's
 * component class by name and runs it through Robolectric's full setup with that intent, and each
 * next activity is taken from the previous one's shadow. print walks the content view tree
 * depth-first, naming each view by its resource entry or class and adding its text, progress or
 * slot image.
 */
package com.syvator.fdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvator.fdk.data.ElementsContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): launches the manifest's launcher activity as a phone's launcher would,
 * follows each activity that a screen starts, presses the lobby's button into the game, and prints
 * what the lobby and the game screen show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The intent comes from the package manager, so the walk starts at whatever the manifest
        // declares as the launcher rather than at a fixed class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launch = open(launcher);
        // The launch activity starts the lobby during setup, so its started intent can be read
        // straight after.
        Activity lobby = open(shadowOf(launch).getNextStartedActivity());
        print(lobby);
        lobby.findViewById(R.id.btnPlay).performClick();
        print(open(shadowOf(lobby).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras available to the activity through getIntent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen, screen.findViewById(android.R.id.content), "");
    }

    private static void print(Activity screen, View view, String indent) {
        // Views without an id show their simple class name; a view with an id shows its bare entry
        // name, such as btnPlay.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : screen.getResources().getResourceEntryName(view.getId());
        String shown = "";
        // Button extends TextView, so buttons print their text; ProgressBar and ImageView are not
        // TextViews and get their own branches.
        if (view instanceof TextView) {
            shown = ": " + ((TextView) view).getText();
        } else if (view instanceof ProgressBar) {
            shown = ": " + ((ProgressBar) view).getProgress() + "%";
        } else if (view instanceof ImageView) {
            shown = ": " + slotName(screen, ((ImageView) view).getDrawable());
        }
        System.out.println(indent + name + shown);
        // Children are printed two spaces deeper than their parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(screen, group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String slotName(Activity screen, Drawable image) {
        for (int id : ElementsContainer.getInstance().getImages()) {
            // Images are matched by ConstantState. A null drawable, or one that is not among
            // ElementsContainer's images, prints as none.
            if (image != null && screen.getDrawable(id).getConstantState() == image.getConstantState()) {
                return screen.getResources().getResourceEntryName(id);
            }
        }
        return "none";
    }
}
