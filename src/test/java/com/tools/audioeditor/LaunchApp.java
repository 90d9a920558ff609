/*
 * Starts the app the way a launcher tap would. It resolves the package's launch intent, builds
 * that activity, accepts its agreement dialog, then builds whatever activity the first one starts
 * next. Each step prints which screen is on top. When Robolectric's graphics mode is NATIVE, it
 * also saves a PNG through Screens. The Config qualifiers fix the screen size so every picture has
 * the same dimensions.
 */
package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Not a surefire test (its name doesn't match): run by {@link DevMain} to start the app from its launcher as a new user, writing a PNG of each screen. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.services();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch, null);
        // The agreement is expected as a dialog over the first screen; its OK button leads on to
        // the home screen.
        Dialog agreement = ShadowDialog.getLatestDialog();
        shot(agreement.getWindow(), "1-agreement.png", splash.getClass().getName() + " with its agreement dialog");
        agreement.findViewById(R.id.ok).performClick();
        idle();
        start(shadowOf(splash).getNextStartedActivity(), "2-home.png");
    }

    private Activity start(Intent intent, String png) throws Exception {
        // The class comes from the intent's component, so any activity the launcher or splash
        // intent names can be built here without a hard-coded type.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        if (png != null) {
            shot(a.getWindow(), png, cls.getName());
        }
        return a;
    }

    private static void shot(Window w, String name, String onTop) throws Exception {
        System.out.println("On top: " + onTop);
        // Pixels can only be captured under native graphics; otherwise only the on-top line is
        // printed.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("  screen saved to " + Screens.save(w, name).getPath());
        }
    }

    private static void idle() {
        // Runs the main looper across 1.5 s, so work posted with a delay up to then runs before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    }
}
