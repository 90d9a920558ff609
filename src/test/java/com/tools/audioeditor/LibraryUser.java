package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.fragment.AudioListFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** What the user of the library jobs sees and taps: the audio tab's rows, their menu, dialogs; and the shared player. */
final class LibraryUser {
    private LibraryUser() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static AudioListFragment audioTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioListFragment) return (AudioListFragment) f;
        }
        throw new AssertionError("no audio tab");
    }

    /** The audio tab's list once it holds n rows, laid out on the screen. */
    static RecyclerView rows(MainActivity main, int n) {
        RecyclerView list = audioTab(main).getView().findViewById(R.id.recyclerview);
        Device.waitFor(() -> list.getAdapter().getItemCount() == n);
        idle(100);
        return layout(list);
    }

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's "more" menu and taps the entry with that title. */
    static void menu(RecyclerView list, int row, int titleRes) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        idle(10);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = layout(menu.findViewById(R.id.recyclerview));
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(text(items.getChildAt(i), R.id.name))) {
                items.getChildAt(i).performClick();
                idle(10);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's text field and taps its OK button. */
    static void type(String text) {
        EditText field = find(dialog().getWindow().getDecorView(), EditText.class);
        field.setText(text);
        tap(AlertDialog.BUTTON_POSITIVE);
    }

    static void tap(int button) {
        dialog().getButton(button).performClick();
        idle(10);
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static MediaController controller() {
        MediaController[] c = new MediaController[1];
        MediaPlayerControllerManager.getInstance().addMediaControllerListener(mc -> c[0] = mc);
        Device.waitFor(() -> c[0] != null);
        return c[0];
    }

    /** The path of the audio file an intent's extras carry (an AudioBean, a list of them, or a bundle holding one). */
    static String audioIn(Object extra) {
        if (extra instanceof com.tools.audioeditor.bean.AudioBean) return ((com.tools.audioeditor.bean.AudioBean) extra).filePath;
        if (extra instanceof java.util.List && !((java.util.List<?>) extra).isEmpty()) return audioIn(((java.util.List<?>) extra).get(0));
        if (extra instanceof android.os.Bundle) {
            for (String key : ((android.os.Bundle) extra).keySet()) {
                String path = audioIn(((android.os.Bundle) extra).get(key));
                if (path != null) return path;
            }
        }
        return null;
    }

    /** Runs the looper until the player is (not) playing; the player's threads follow the looper's clock. */
    static void playing(MediaController c, boolean playing) {
        for (int i = 0; i < 3000 && c.isPlaying() != playing; i++) {
            idle(10);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (c.isPlaying() != playing) throw new AssertionError("player still " + (playing ? "stopped" : "playing"));
    }

    /** The device's shared storage, mounted, with its primary volume (Robolectric lists none) and all-files access off. */
    static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated0");
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** On the settings page the activity opened, the user turns on all-files access and comes back. */
    static void allowAllFiles(Activity activity) {
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.intent.getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        idle(10);
    }

    /** FileProvider keeps its roots per process; each test here has new storage folders. */
    static void freshProviderPaths() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static <A extends Activity> A started(Activity from, Class<A> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return org.robolectric.Robolectric.buildActivity(type, next).setup().get();
    }
}
