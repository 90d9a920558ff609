/*
 * Runs the extract-audio flow end to end on Robolectric and checks the files it writes to the app
 * folder. Each test builds generated videos, and home() puts them in the media database, grants
 * the media permissions and taps extract. pick() then consumes the picker intent that tap started
 * and returns the SeparateAudioActivity the confirmed picks open. Static state shared across
 * tests, namely the signed-in user, the picker's click clock and the media video list, is reset
 * here or cleared by the tests that change it.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.Device.idle;
import static com.tools.audioeditor.User.text;
import static com.tools.audioeditor.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.ChangeVoiceActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.MergeVideoAndAudioActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.SeparateAudioActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;
import com.zhaoss.weixinrecorded.view.ThumbnailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/** Extract audio from video (job 13) and the video screens. */
@RunWith(AppRunner.class)
public class ExtractTest {
    /**
     * Used for resource strings and for the external DCIM folder the test videos are written to.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The fakes are set up before each test; home() adds to Device.MediaDatabase.videos, so
        // the database must exist first.
        Device.services();
        Device.media();
        Device.mediaDatabase();
        AppApplication.getUserInfoManager().signOut(); // a fresh user (the manager outlives a test)
        try { // a new process: the picker's guard against double taps starts afresh
            // The field is static and survives between tests in one run, so without zeroing it the
            // first tap of a test could fall inside the previous test's guard window and be
            // dropped; a renamed field fails loudly here instead.
            Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user picks the videos in the app's picker (all it lists) and confirms. */
    private static Activity pick(Activity from, int count) throws Exception {
        // Consumes the start recorded by the last tap on from, so pick must follow exactly one
        // picker launch; a second call without a new tap gets null.
        Intent picker = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity ps = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(picker.getComponent().getClassName()), picker).setup().get();
        RecyclerView list = ps.findViewById(com.luck.picture.lib.R.id.recycler);
        // count must equal the number of videos in the media database, or the row count never
        // matches and the wait does not succeed.
        Device.waitFor(() -> list.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            list.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
            // Each check gets time to settle before the next row is tapped.
            idle(300);
        }
        ps.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        idle(300);
        // Confirming must close the picker; its result is expected to have started
        // SeparateAudioActivity from the original screen.
        assertTrue(ps.isFinishing());
        return User.next(from, SeparateAudioActivity.class);
    }

    /**
     * Granting all three media permissions up front means the extract tap goes straight to the
     * picker without a system prompt.
     */
    private MainActivity home(File... videos) {
        Device.MediaDatabase.videos.addAll(Arrays.asList(videos));
        Device.grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = User.launch();
        main.findViewById(R.id.extractAudio).performClick();
        idle(100);
        return main;
    }

    /**
     * seconds and withAudio decide what the later probe of the extracted file should report.
     */
    private File video(String name, double seconds, boolean withAudio) {
        return Device.video(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), name), seconds, withAudio);
    }

    @Test
    public void oneVideoSpanToMp3() throws Exception {
        MainActivity main = home(video("holiday.mp4", 6, true));
        Activity sa = pick(main, 1);
        // Thumbnail loading shows a dialog; the strip's width and times are only reliable once it
        // closes.
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the thumbnails are loaded
        ThumbnailView strip = sa.findViewById(R.id.thumbnailView);
        assertEquals("00:00.0", text(sa, R.id.startTime));
        assertEquals("00:06.0", text(sa, R.id.endTime));
        // On a 6 s strip one sixth of the width is 1 s, so the left edge moves to 00:01.0; the
        // right edge dragged to five sixths lands on 00:05.0, a 4 s span.
        drag(strip, 0, strip.getWidth() / 6f);
        drag(strip, strip.getWidth(), strip.getWidth() * 5 / 6f);
        assertEquals("00:01.0", text(sa, R.id.startTime));
        assertEquals("00:05.0", text(sa, R.id.endTime));

        sa.findViewById(R.id.setting).performClick(); // the format dialog: wav is checked
        idle(100);
        RecyclerView formats = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals("wav", text(formats.getChildAt(0), R.id.textView));
        // A ColorDrawable background is how the checked row is marked.
        assertTrue(formats.getChildAt(0).findViewById(R.id.textView).getBackground() instanceof ColorDrawable);
        formats.getChildAt(1).performClick();
        idle(100);
        assertEquals(app.getString(R.string.set_audio_format, "mp3"), ShadowToast.getTextOfLatestToast());

        sa.findViewById(R.id.btnText).performClick();
        idle(100);
        // The name is typed without suffix; the chosen mp3 format adds ".mp3".
        type("holiday sound");
        File out = new File(Device.appFolder(), "holiday sound.mp3");
        Device.waitFor(() -> shadowOf(sa).peekNextStartedActivity() != null);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
        long[] p = Device.probe(out.getPath());
        // The output lasts the trimmed 4 s span, 1 s to 5 s, not the video's full 6 s.
        assertEquals(4000, p[0], 80);
        assertEquals(1, p[2]);
        assertEquals(0, p[3]);
    }

    @Test
    public void severalVideosEachUnderItsOwnName() throws Exception {
        // A forever-VIP user, so extracting two videos in one go is not gated.
        AppApplication.getUserInfoManager().setUserInfo(new UserInfoBean("1", "o", "c", "u", "", "", "0", "", "", "", "", "2024-01-01", UserInfoBean.VIP_FOREVER_TIME));
        MainActivity main = home(video("beach.mp4", 3, true), video("city.mp4", 5, true));
        Activity sa = pick(main, 2);
        // With two videos the trim strip is hidden and both are listed instead.
        assertEquals(View.GONE, sa.findViewById(R.id.thumbnailLayout).getVisibility());
        assertEquals(2, ((RecyclerView) sa.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // With beach.wav and beach(1).wav taken, the next free name is beach(2).wav.
        File earlier = new File(Device.appFolder(), "beach(1).wav"); // beach's audio was taken out twice before
        Files.write(new File(Device.appFolder(), "beach.wav").toPath(), new byte[]{1});
        Files.write(earlier.toPath(), new byte[]{1});
        sa.findViewById(R.id.btnText).performClick();
        Device.waitFor(() -> shadowOf(sa).peekNextStartedActivity() != null);
        // The one-byte earlier file keeps its length, so it was not overwritten.
        assertEquals(1, earlier.length());
        // Each video keeps its full length: 3000 ms for beach and 5000 ms for city.
        assertEquals(3000, Device.probe(new File(Device.appFolder(), "beach(2).wav").getPath())[0], 50);
        assertEquals(5000, Device.probe(new File(Device.appFolder(), "city.wav").getPath())[0], 50);
    }

    @Test
    public void noAudioNamesAndTheGate() throws Exception {
        MainActivity main = home(video("silent.mp4", 3, false));
        Activity sa = pick(main, 1);
        sa.findViewById(R.id.btnText).performClick();
        idle(100);
        AlertDialog d = type("silent");
        // For a video without an audio track the dialog closes with a toast and no file is
        // written.
        assertEquals(app.getString(R.string.has_not_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertFalse(new File(Device.appFolder(), "silent.wav").exists());

        // The list is emptied so the next picker shows only the video added after; the picker
        // activity is built only in pick(), so the video added after the tap still appears in it.
        Device.MediaDatabase.videos.clear();
        main.findViewById(R.id.extractAudio).performClick();
        idle(2000);
        Device.MediaDatabase.videos.add(video("party.mp4", 3, true));
        Activity sb = pick(main, 1);
        // The default format is wav, so this file makes the name "taken" collide.
        new File(Device.appFolder(), "taken.wav").createNewFile();
        sb.findViewById(R.id.btnText).performClick();
        idle(100);
        // An empty name is refused and the dialog stays open for another try.
        d = type("");
        assertEquals(app.getString(R.string.file_name_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type("taken");
        assertEquals(app.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        // The '|' character makes the name illegal; the dialog still stays open.
        type("a|b");
        assertEquals(app.getString(R.string.lllegal_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.dismiss();

        SettingUtils.addUseCount(); // today's free use is spent
        Thread.sleep(1000); // the button takes one tap a second
        sb.findViewById(R.id.btnText).performClick();
        idle(100);
        // With today's free use spent and no VIP, the save button opens the VIP offer instead of
        // the name dialog.
        assertNotNull("the VIP offer", ShadowDialog.getLatestDialog().findViewById(R.id.open));
    }

    @Test
    public void mergeVideoAndChangeVoiceScreensOpen() throws Exception {
        MainActivity main = home(video("trip.mp4", 4, true));
        Activity sa = pick(main, 1);
        // The picked video is read back from the bundle SeparateAudioActivity was started with.
        LocalMedia media = sa.getIntent().getBundleExtra(SeparateAudioActivity.INTENT_KEY_BUNDLE)
                .<LocalMedia>getParcelableArrayList(SeparateAudioActivity.INTENT_KEY_VIDEO).get(0);
        MergeVideoAndAudioActivity.start(main, media); // what the app does with the first picked video for type 10
        Activity merge = User.next(main, MergeVideoAndAudioActivity.class);
        ViewGroup thumbs = merge.findViewById(R.id.ll_thumbnail);
        // The strip must hold at least ten children; the wait ends once the tenth has a tag set.
        Device.waitFor(() -> thumbs.getChildAt(9).getTag() != null); // frames made with ffmpeg fill the strip
        merge.findViewById(R.id.btnText).performClick();
        idle(100);
        type("trip audio.mp3"); // this screen takes the name with its suffix
        Device.waitFor(() -> shadowOf(merge).peekNextStartedActivity() != null);
        // No trimming here, so the mp3 lasts the video's full 4 s.
        assertEquals(4000, Device.probe(new File(Device.appFolder(), "trip audio.mp3").getPath())[0], 80);

        File voice = Device.tone(new File(Device.appFolder(), "voice.mp3"), 3, 300);
        ChangeVoiceActivity.start(main, AudioBeanUtils.createAudioBean(voice, true));
        Activity cv = User.next(main, ChangeVoiceActivity.class);
        idle(100);
        RecyclerView types = cv.findViewById(R.id.recyclerView);
        // Eight voice types are offered.
        assertEquals(8, types.getAdapter().getItemCount());
        types.getChildAt(3).performClick(); // the female voice is made at once
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cv.findViewById(R.id.savebtn).performClick();
        idle(100);
        type("voice copy");
        Device.waitFor(() -> shadowOf(cv).peekNextStartedActivity() != null);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(cv).getNextStartedActivity().getComponent().getClassName());
        File saved = new File(Device.appFolder(), "voice copy.mp3");
        // The saved file's bytes must differ from the source, while its length stays at 3 s.
        assertFalse("the changed voice is saved", Arrays.equals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(saved.toPath())));
        assertEquals(3000, Device.probe(saved.getPath())[0], 80);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 50 ms apart at y = 10, so the
     * strip sees one continuous drag of a handle rather than a tap.
     */
    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 10, 0));
        idle(50);
    }
}
