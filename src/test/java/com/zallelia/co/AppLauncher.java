/*
 * Runs the app end to end inside Robolectric. It starts the launcher activity, then keeps building
 * each activity the current one starts, until one starts nothing more. It then prints that last
 * screen's class name and its visible texts.
 */
package com.zallelia.co;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host runs it (the README's start command; left out of the test run): the
 * stub backend on loopback, the device online, then the manifest's launcher activity, following
 * the activities it opens, and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestSupport.online(); // TestSupport also starts the stub backend
        Intent intent = TestSupport.context().getPackageManager().getLaunchIntentForPackage(TestSupport.context().getPackageName());
        Activity shown = null;
        // The loop ends when the last activity built starts no further activity; shown then holds
        // that final screen.
        while (intent != null) {
            // The class is loaded from the intent's component name so that any activity in the
            // chain can be built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            // Gives each activity time to finish its work before checking whether it opened
            // another screen.
            TestSupport.idle(2000);
            intent = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("showing: " + shown.getClass().getSimpleName());
        for (String text : TestSupport.texts(shown.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
