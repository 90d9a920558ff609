package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.base.lib.config.AppConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** What a user does: starts the app, opens screens, taps rows, menus and dialog buttons, types into dialogs; and what they read off the screen. */
final class User {
    private User() {
    }

    /** The intent the launcher starts the app with. */
    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The user taps the app's icon: the splash screen, half a second on. */
    static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Device.idle(500);
        return splash;
    }

    /** The user starts the app from the launcher and accepts the agreement; returns home. */
    static MainActivity launch() {
        SplashActivity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home(shadowOf(splash).getNextStartedActivity());
    }

    /** The home screen, the agreement accepted at an earlier start. */
    static MainActivity home() {
        return home(null);
    }

    private static MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Device.idle(1500);
        return main;
    }

    /** The app was started before: its start-up setup (working folders) has run, as the splash runs it. */
    static void startedBefore() {
        AppConfigManager.getInstance().initApp(RuntimeEnvironment.getApplication(), true);
    }

    /** Brings up the screen the activity started last, which must be of this class. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen through the app's own start method, called from another screen. */
    static <A extends Activity> A open(Class<A> type, Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return next(host, type);
    }

    static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static AudioListFragment audioTab(MainActivity main) {
        return fragment(main, AudioListFragment.class);
    }

    /** The audio tab's list once it holds n rows, laid out on the screen. */
    static RecyclerView rows(MainActivity main, int n) {
        RecyclerView list = audioTab(main).getView().findViewById(R.id.recyclerview);
        Device.waitFor(() -> list.getAdapter().getItemCount() == n);
        Device.idle(100);
        return layout(list);
    }

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Taps the row of the index-th item (below the list's header rows). */
    static void tapRow(RecyclerView list, int index) {
        int position = index + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(position);
        Device.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row's "more" menu and taps the entry with that title. */
    static void menu(RecyclerView list, int row, int titleRes) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        Device.idle(10);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = layout(menu.findViewById(R.id.recyclerview));
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(text(items.getChildAt(i), R.id.name))) {
                items.getChildAt(i).performClick();
                Device.idle(10);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's text field and taps its OK button; returns the dialog. */
    static AlertDialog type(String text) {
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        tapButton(AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    /** Taps a button (BUTTON_POSITIVE, ...) of the latest dialog. */
    static void tapButton(int which) {
        dialog().getButton(which).performClick();
        Device.idle(100);
    }

    /** The user touches the view at (x, y) and lifts the finger. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view of this type in the tree, or null. */
    static <V extends View> V find(View root, Class<V> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first text view showing this text, or null. */
    static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The app's controller of the shared player, once connected. */
    static MediaController controller() {
        MediaController[] c = new MediaController[1];
        MediaPlayerControllerManager.getInstance().addMediaControllerListener(mc -> c[0] = mc);
        Device.waitFor(() -> c[0] != null);
        return c[0];
    }

    /** Runs the looper until the player is (not) playing; the player's threads follow the looper's clock. */
    static void playing(MediaController c, boolean playing) {
        for (int i = 0; i < 3000 && c.isPlaying() != playing; i++) {
            Device.idle(10);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (c.isPlaying() != playing) throw new AssertionError("player still " + (playing ? "stopped" : "playing"));
    }

    /** The path of the audio file an intent's extras carry (an AudioBean, a list of them, or a bundle holding one). */
    static String audioIn(Object extra) {
        if (extra instanceof AudioBean) return ((AudioBean) extra).filePath;
        if (extra instanceof List && !((List<?>) extra).isEmpty()) return audioIn(((List<?>) extra).get(0));
        if (extra instanceof Bundle) {
            for (String key : ((Bundle) extra).keySet()) {
                String path = audioIn(((Bundle) extra).get(key));
                if (path != null) return path;
            }
        }
        return null;
    }
}
