/*
 * Drives the app's start as a user would: on the first launch the splash shows an agreement
 * dialog. Accepting it finishes the splash and opens home, while declining finishes it without
 * opening anything. The second launch in the first test expects the acceptance from the first
 * launch to persist.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;


/** The start path: launcher → agreement on the first run → home with its three tabs. */
@RunWith(AppRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Device.services();
    }

    private SplashActivity launch() {
        // Checks that the launcher resolves to the splash before using it, so a manifest change
        // fails here and not in a later step.
        assertEquals(SplashActivity.class.getName(), User.launcherIntent().getComponent().getClassName());
        return User.splash();
    }

    @Test
    public void firstRunAgreementThenHomeWithThreeTabs() {
        SplashActivity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.ok).performClick();
        // Runs the work the click posted to the main looper, so the splash can finish and queue
        // its next activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        MainActivity main = User.next(splash, MainActivity.class);
        Device.idle(1500);
        ViewPager pager = main.findViewById(R.id.container_pager);
        assertEquals(3, pager.getAdapter().getCount());
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        navigation.setSelectedItemId(R.id.tab_2);
        // Selecting tab_2 in the bottom bar must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.importAudio));

        // Clears the recorded dialogs so the null check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        SplashActivity again = launch();
        assertNull("the second run skips the agreement", ShadowDialog.getLatestDialog());
        // Lets more time pass so the splash's delayed start of home has run.
        Device.idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheAgreementClosesTheApp() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.notOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
