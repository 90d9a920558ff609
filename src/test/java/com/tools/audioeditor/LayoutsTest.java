/*
 * Inflates every XML file under src/main/res/layout in a plain activity given AppTheme. Failures
 * are collected instead of stopping at the first one, so a single run lists every broken layout
 * with its message. The folder path is relative to the working directory, so the test must run
 * from the module folder.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates under the app theme: a missing or mistyped view class fails here. */
@RunWith(AppRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Gives each layout a parent for its LayoutParams; attachToRoot is false, so nothing piles
        // up inside it.
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        // If the folder isn't found from the working directory, listFiles returns null and the
        // loop throws.
        for (File xml : new File("src/main/res/layout").listFiles()) {
            // The file name, minus its extension, is the resource name; a name with no matching id
            // gives 0, and that inflate failure is recorded like any other.
            String name = xml.getName().replace(".xml", "");
            try {
                inflater.inflate(activity.getResources().getIdentifier(name, "layout", activity.getPackageName()), parent, false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e.getMessage());
            }
        }
        // Comparing with an empty list makes the failure message print every layout that failed.
        assertEquals(new ArrayList<String>(), failed);
    }
}
