/*
 * Renders a window's whole decor view into an ARGB bitmap and writes it as a PNG file, returning
 * that file so a test can show where the screenshot went.
 */
package com.tools.audioeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Draws a window's decor view into a PNG under target/screenshots (needs robolectric.graphicsMode=NATIVE). */
public final class Screens {
    private Screens() {
    }

    public static File save(Window window, String name) throws Exception {
        View root = window.getDecorView();
        // A view not yet laid out reports 0×0, and createBitmap rejects zero sizes, so each side
        // is at least one pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
