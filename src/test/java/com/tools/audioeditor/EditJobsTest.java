/*
 * Drives the app's editing screens under Robolectric the way a user would, then checks the files
 * ffmpeg writes. Each test makes inputs with Device.tone into the app's files dir, starts a screen
 * through open(), taps its views, and calls opened() to wait for the player launch and get the
 * output file. That file is then checked with Device.probe for duration, Device.audioStream for
 * format, or meanVolume for loudness. Every screen opened is held in screens and destroyed in
 * tearDown unless done() already destroyed it; the test subscribes itself to RxBus so posted
 * collects the String events each job sends.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ConvertAudioEvent;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.AudioSegmentActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.event.LiveBus;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The ffmpeg editing jobs run from their screens as a user runs them: convert, merge, mix, segments, volume, speed, fade. */
@RunWith(AppRunner.class)
public class EditJobsTest {
    /**
     * Ends in a comma because meanVolume puts the filter directly before "volumedetect"; with it,
     * a stretch holding only the 440 Hz tone measures far quieter than one holding 880 Hz, which
     * the "+ 10" dB comparisons rely on.
     */
    private static final String HIGH = "bandpass=f=880:width_type=q:w=20,"; // the 880 Hz tone alone
    private Application app;
    /**
     * Every controller open() built, in opening order; done() removes ones it destroyed early so
     * tearDown does not destroy them a second time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Strings received by onPosted; jobs are checked for having posted "get_audio_list".
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        User.startedBefore();
        // Subscribed per test and unsubscribed in tearDown, so posted, a fresh list per test
        // instance, only holds this test's events.
        RxBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        RxBus.getDefault().unregister(this);
        // Runs each held screen through the rest of its lifecycle so none outlives the test.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    /** A finished screen goes away, as the system destroys it. */
    private void done(Activity screen) {
        // Iterates over a copy because removing from screens while looping over it directly would
        // make the ArrayList iterator throw.
        for (ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
    }

    /**
     * Events are delivered on the main thread, so posted only fills when the main looper runs, as
     * it does inside Device.waitFor and Device.idle.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onPosted(String text) {
        posted.add(text);
    }

    @Test
    public void convertsSeveralFilesOneAfterAnotherAndGoesOnPastAFailingOne() throws Exception {
        // Set first: this test runs a gated job, and the user gate is tested separately.
        vip();
        File a = Device.tone(input("a.wav"), 3, 440);
        // Holds text, not audio, so ffmpeg fails on it; the test expects a toast of its name plus
        // convert_error and the batch to go on to c.
        File bad = input("bad.wav");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not audio".getBytes(StandardCharsets.UTF_8));
        }
        File c = Device.tone(input("c.wav"), 2, 880);
        List<AudioBean> list = new ArrayList<>(Arrays.asList(bean(a), bean(bad), bean(c)));
        AudioConvertActivity screen = open(AudioConvertActivity.class, ctx -> AudioConvertActivity.start(ctx, list));

        // The parameter dialog's rows each open a list menu; pick taps the entry by its text,
        // choosing mp3, 22050 Hz, 96 and single channel.
        screen.findViewById(R.id.outSetting).performClick();
        Dialog parameters = ShadowDialog.getLatestDialog();
        parameters.findViewById(R.id.outputlayout).performClick();
        pick("mp3");
        parameters.findViewById(R.id.sampleratelayout).performClick();
        pick("22050");
        parameters.findViewById(R.id.bitratelayout).performClick();
        pick("96");
        parameters.findViewById(R.id.soundchannellayout).performClick();
        pick(app.getString(R.string.single));
        parameters.findViewById(R.id.ok).performClick();
        screen.findViewById(R.id.savebtn).performClick();

        // The player is opened with the last file of the batch, c, as the next assertions show.
        File out = opened(screen);
        ConvertAudioEvent finish = LiveBus.getDefault().subscribe("convert_audio", ConvertAudioEvent.class).getValue();
        assertTrue(finish.isFinish);
        assertEquals(out.getPath(), finish.filePath);
        assertEquals(new File(Device.appFolder(), app.getString(R.string.convert_format) + "c.mp3"), out);
        // audioStream returns codec, sample rate and channel count, so this checks all three
        // chosen parameters landed in the file.
        assertEquals("mp3 22050 1", Device.audioStream(out));
        // c was made 2 s long; the check allows 100 ms either way.
        assertEquals(2000, Device.probe(out.getPath())[0], 100);
        File first = new File(Device.appFolder(), app.getString(R.string.convert_format) + "a.mp3");
        assertEquals(3000, Device.probe(first.getPath())[0], 100);
        assertTrue(ShadowToast.showedToast("bad.wav" + app.getString(R.string.convert_error)));
        // One count for a batch of three inputs, one of which failed.
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void mergeJoinsTheFilesInTheDraggedOrder() throws Exception {
        File a = Device.tone(input("a.wav"), 3, 440);
        File b = Device.tone(input("b.mp3"), 1, 880);
        List<AudioBean> list = new ArrayList<>(Arrays.asList(bean(a), bean(b)));
        AudioMergeActivity screen = open(AudioMergeActivity.class, ctx -> AudioMergeActivity.start(ctx, list));
        // Drags b (row 1) above a (row 0), so b should come first in the joined file.
        drag(screen.findViewById(R.id.recyclerview), 1, 0);
        screen.findViewById(R.id.savebtn).performClick();
        type("joined");

        File out = opened(screen);
        // The name typed plus ".mp3", the format of b, which leads after the drag.
        assertEquals(new File(Device.appFolder(), "joined.mp3"), out);
        // 1 s of b plus 3 s of a.
        assertEquals(4000, Device.probe(out.getPath())[0], 100);
        // Window 0.2 to 0.8 s lies inside b's 880 Hz second, window 2 to 3 s inside a's 440 Hz
        // part; after HIGH, the first must be over 10 dB louder.
        assertTrue(meanVolume(out, 0.2, 0.6, HIGH) > meanVolume(out, 2, 1, HIGH) + 10); // b's 880 Hz comes first
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void mixLaysTheShorterTrackOverTheLongerOne() throws Exception {
        File shorter = Device.tone(input("short.mp3"), 2, 880);
        File longer = Device.tone(input("long.wav"), 4, 440);
        List<AudioBean> list = new ArrayList<>(Arrays.asList(bean(shorter), bean(longer)));
        AudioBlendActivity screen = open(AudioBlendActivity.class, ctx -> AudioBlendActivity.start(ctx, list));
        screen.findViewById(R.id.blend).performClick();
        type("mixed");

        File out = opened(screen);
        // Ends in ".wav", the format of the longer input.
        assertEquals(new File(Device.appFolder(), "mixed.wav"), out);
        // The length of the longer 4 s track, not the sum of both.
        assertEquals(4000, Device.probe(out.getPath())[0], 100);
        // Window 0.2 to 1.7 s lies inside the 2 s 880 Hz track, window 2.5 to 3.5 s after it ends.
        assertTrue(meanVolume(out, 0.2, 1.5, HIGH) > meanVolume(out, 2.5, 1, HIGH) + 10); // the shorter 880 Hz track lies over the start
        assertTrue(screen.isFinishing());
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void segmentsBySecondsAndByCountWriteAllPiecesAndOpenTheFirst() {
        vip();
        File a = Device.tone(input("a.wav"), 5, 440);
        AudioSegmentActivity screen = open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(a)));
        ((EditText) screen.findViewById(R.id.editor)).setText("2");
        screen.findViewById(R.id.savebtn).performClick();
        assertEquals(new File(Device.appFolder(), "分段_a_0.wav"), opened(screen));
        assertEquals(Arrays.asList(2000L, 2000L, 1000L), durations("分段_a_", 3));

        File b = Device.tone(input("b.wav"), 5, 440);
        screen = open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(b)));
        // Switches the same editor to a piece count; 2 pieces of the 5 s input come out as 2000
        // and 3000 ms per the assertion.
        screen.findViewById(R.id.byCount).performClick();
        ((EditText) screen.findViewById(R.id.editor)).setText("2");
        screen.findViewById(R.id.savebtn).performClick();
        assertEquals(new File(Device.appFolder(), "分段_b_0.wav"), opened(screen));
        assertEquals(Arrays.asList(2000L, 3000L), durations("分段_b_", 2));
        // Both runs count, made possible by vip() at the start.
        assertEquals(2, SettingUtils.getUseCount());
    }

    @Test
    public void volumeIsProcessedIntoTheTempFolderThenSaved() throws Exception {
        File a = Device.tone(input("a.wav"), 2, 440);
        AudioAdjustVolumeActivity screen = open(AudioAdjustVolumeActivity.class, ctx -> AudioAdjustVolumeActivity.start(ctx, bean(a)));
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(15);
        screen.findViewById(R.id.adjust).performClick();
        // Processing runs in the background; this toast marks its end, and waitFor keeps the main
        // looper running meanwhile.
        Device.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.add_volume_complete)));
        // The processed file sits in the temp folder before the save, named with the prefix shown
        // and the input's name.
        File temp = new File(SDCardUtils.getAudioTempPath(), "音量_a.wav");
        assertTrue(temp.exists());
        screen.findViewById(R.id.play).performClick(); // the preview plays the processed file
        screen.findViewById(R.id.savebtn).performClick();
        type("quieter");

        File out = opened(screen);
        assertEquals(new File(Device.appFolder(), "quieter.wav"), out);
        // Compares whole-file mean levels of output and input.
        assertEquals(-10, meanVolume(out) - meanVolume(a), 0.5);
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void speedIsProcessedAtTheChosenRateThenSaved() {
        File a = Device.tone(input("a.wav"), 4, 440);
        AudioAdjustSpeedActivity screen = open(AudioAdjustSpeedActivity.class, ctx -> AudioAdjustSpeedActivity.start(ctx, bean(a)));
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(14);
        screen.findViewById(R.id.speedadd).performClick();
        screen.findViewById(R.id.adjust).performClick();
        // The speed screen ends with the same toast string as the volume screen.
        Device.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.add_volume_complete)));
        screen.findViewById(R.id.savebtn).performClick();
        type("faster");

        File out = opened(screen);
        assertEquals(new File(Device.appFolder(), "faster.wav"), out);
        assertEquals(2000, Device.probe(out.getPath())[0], 100);
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void fadeInAndOutAreAppliedThenSaved() throws Exception {
        File a = Device.tone(input("a.wav"), 6, 440);
        AudioFadeInOrOutActivity screen = open(AudioFadeInOrOutActivity.class, ctx -> AudioFadeInOrOutActivity.start(ctx, bean(a)));
        // Turns on both fades, then raises each fade time two steps before applying.
        screen.findViewById(R.id.fadein).performClick();
        screen.findViewById(R.id.fadeout).performClick();
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.fadeintimeadd).performClick();
            screen.findViewById(R.id.fadeouttimeadd).performClick();
        }
        screen.findViewById(R.id.fade_in_out).performClick();
        Device.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.fade_complete)));
        screen.findViewById(R.id.savebtn).performClick();
        type("faded");

        File out = opened(screen);
        Device.waitFor(screen::isFinishing); // the save posts, counts and finishes on its worker thread after opening the player
        // Runs whatever the save's worker thread posted to the main looper, such as the RxBus
        // event and the finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(Device.appFolder(), "faded.wav"), out);
        assertEquals(6000, Device.probe(out.getPath())[0], 100);
        // A 1 s window from 2.5 s, clear of both fades; "" means no filter, so the whole band is
        // measured.
        double middle = meanVolume(out, 2.5, 1, "");
        // Both 0.5 s edges must be over 6 dB quieter than the middle.
        assertTrue(meanVolume(out, 0, 0.5, "") < middle - 6);
        assertTrue(meanVolume(out, 5.5, 0.5, "") < middle - 6);
        assertEquals(1, SettingUtils.getUseCount());
        assertTrue(posted.contains("get_audio_list"));
    }

    @Test
    public void aFailingRunClosesItsProgressDialog() throws Exception {
        File bad = input("bad.wav");
        // Text only, so every job run on it fails inside ffmpeg.
        Files.write(bad.toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        // Used as the valid first input of the merge, so only the second input makes it fail.
        File a = Device.tone(input("a.wav"), 1, 440);
        AudioSegmentActivity segment = open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(bad)));
        ((EditText) segment.findViewById(R.id.editor)).setText("1");
        failed(() -> segment.findViewById(R.id.savebtn).performClick(), R.string.segment_error);
        AudioAdjustSpeedActivity speed = open(AudioAdjustSpeedActivity.class, ctx -> AudioAdjustSpeedActivity.start(ctx, bean(bad)));
        failed(() -> speed.findViewById(R.id.adjust).performClick(), R.string.add_volume_error);
        AudioAdjustVolumeActivity volume = open(AudioAdjustVolumeActivity.class, ctx -> AudioAdjustVolumeActivity.start(ctx, bean(bad)));
        failed(() -> volume.findViewById(R.id.adjust).performClick(), R.string.add_volume_error);
        List<AudioBean> two = new ArrayList<>(Arrays.asList(bean(a), bean(bad)));
        AudioMergeActivity merge = open(AudioMergeActivity.class, ctx -> AudioMergeActivity.start(ctx, two));
        failed(() -> {
            merge.findViewById(R.id.savebtn).performClick();
            type("joined");
        }, R.string.merge_error);
    }

    /** The run starts, ffmpeg fails on it: its toast shows and its progress dialog closes. */
    private void failed(Runnable start, int toast) {
        // Clears earlier toasts so showedToast matches only this run's failure.
        ShadowToast.reset();
        start.run();
        // Taken right after the tap, so the latest dialog is the one the job raised.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Device.waitFor(() -> ShadowToast.showedToast(app.getString(toast)));
        // Lets the main looper run the dismissal that follows the toast.
        Device.idle(10);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aUserWhoIsNotVipGetsOneGatedJobADayThenTheBuyVipDialog() {
        File a = Device.tone(input("a.wav"), 2, 440);
        File b = Device.tone(input("b.wav"), 1, 880);
        // No vip() here, so the first gated job of the day must still run.
        AudioSegmentActivity segment = open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(a)));
        ((EditText) segment.findViewById(R.id.editor)).setText("1");
        segment.findViewById(R.id.savebtn).performClick();
        opened(segment);
        assertEquals(1, SettingUtils.getUseCount());
        // Counted after the allowed job, so any file a gated tap wrote would change it.
        int files = Device.appFolder().list().length;

        List<AudioBean> two = new ArrayList<>(Arrays.asList(bean(a), bean(b)));
        // One tap per screen on the button that would start its job; each must open the buy dialog
        // instead.
        gated(open(AudioConvertActivity.class, ctx -> AudioConvertActivity.start(ctx, two)), R.id.savebtn);
        gated(open(AudioMergeActivity.class, ctx -> AudioMergeActivity.start(ctx, two)), R.id.savebtn);
        gated(open(AudioBlendActivity.class, ctx -> AudioBlendActivity.start(ctx, two)), R.id.blend);
        gated(open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(a))), R.id.savebtn);
        gated(open(AudioAdjustVolumeActivity.class, ctx -> AudioAdjustVolumeActivity.start(ctx, bean(a))), R.id.savebtn);
        gated(open(AudioAdjustSpeedActivity.class, ctx -> AudioAdjustSpeedActivity.start(ctx, bean(a))), R.id.savebtn);
        gated(open(AudioFadeInOrOutActivity.class, ctx -> AudioFadeInOrOutActivity.start(ctx, bean(a))), R.id.fade_in_out);
        // No gated tap produced an output file.
        assertEquals(files, Device.appFolder().list().length);

        SharedPreferencesUtils.put(app, "clean_time", "2000-01-01"); // the next day the launcher clears the count
        // With clean_time set to a past day, clearing the count lets canUse pass again.
        SettingUtils.cleanUseCount();
        assertTrue(AppApplication.getUserInfoManager().canUse());
    }

    @Test
    public void thePreviewOfAFileGoneMeanwhileStaysStopped() {
        File a = Device.tone(input("a.wav"), 2, 440);
        AudioFadeInOrOutActivity screen = open(AudioFadeInOrOutActivity.class, ctx -> AudioFadeInOrOutActivity.start(ctx, bean(a)));
        // Deleted after the screen opened, so the screen still holds its path.
        assertTrue(a.delete());
        // the device cannot open it, and refuses a call out of order as a real player does
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getPath()), new IOException("gone"));
        // Every player created from here fails the test on a call made in a wrong state, instead
        // of ignoring it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        screen.findViewById(R.id.play).performClick();
        // After the failed open, the play button must still show the play icon.
        assertEquals(R.drawable.icon_play_app, shadowOf(((ImageView) screen.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theScreensRefuseWhatTheyCannotProcess() throws Exception {
        File a = Device.tone(input("a.wav"), 2, 440);
        File b = Device.tone(input("b.wav"), 1, 880);
        List<AudioBean> one = new ArrayList<>(Arrays.asList(bean(a)));
        // One file is too few for merge and blend; each must toast and open no dialog.
        refused(open(AudioMergeActivity.class, ctx -> AudioMergeActivity.start(ctx, one)), R.id.savebtn, R.string.select_merge_more_2);
        refused(open(AudioBlendActivity.class, ctx -> AudioBlendActivity.start(ctx, one)), R.id.blend, R.string.blend_need_2_audio);
        refused(open(AudioAdjustVolumeActivity.class, ctx -> AudioAdjustVolumeActivity.start(ctx, bean(a))), R.id.savebtn,
                R.string.please_adjust_volume_first);
        AudioFadeInOrOutActivity fade = open(AudioFadeInOrOutActivity.class, ctx -> AudioFadeInOrOutActivity.start(ctx, bean(a)));
        // Saving before any fade was applied is refused.
        refused(fade, R.id.savebtn, R.string.has_not_save);
        fade.findViewById(R.id.fadein).performClick();
        // The fade is turned on but its time is still zero, so applying is refused.
        refused(fade, R.id.fade_in_out, R.string.fade_time_not_0);
        AudioSegmentActivity segment = open(AudioSegmentActivity.class, ctx -> AudioSegmentActivity.start(ctx, bean(a)));
        // Saving with the editor empty is refused, first in seconds mode, then in count mode, and
        // with a count of 0.
        refused(segment, R.id.savebtn, R.string.input_file_time);
        segment.findViewById(R.id.byCount).performClick();
        refused(segment, R.id.savebtn, R.string.input_audio_count);
        ((EditText) segment.findViewById(R.id.editor)).setText("0");
        refused(segment, R.id.savebtn, R.string.input_audio_count);

        // Creates a file by that name so the name prompt below reports it as taken.
        assertTrue(new File(Device.appFolder(), "taken.wav").createNewFile());
        List<AudioBean> two = new ArrayList<>(Arrays.asList(bean(a), bean(b)));
        AudioMergeActivity merge = open(AudioMergeActivity.class, ctx -> AudioMergeActivity.start(ctx, two));
        merge.findViewById(R.id.savebtn).performClick();
        // Empty name in the prompt.
        type("");
        assertEquals(app.getString(R.string.file_name_not_null), ShadowToast.getTextOfLatestToast());
        type("taken");
        assertEquals(app.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        // The name prompt stays open after both refusals so the user can type again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No refused attempt counted a use.
        assertEquals(0, SettingUtils.getUseCount());
    }

    // ---- harness ----

    private static void vip() {
        // Sets user info ending in UserInfoBean.VIP_FOREVER_TIME; tests that call it run gated
        // jobs without the buy dialog.
        AppApplication.getUserInfoManager().setUserInfo(new UserInfoBean("1", "o", null, "u", null, null, "0",
                null, null, null, null, "2020-01-01", UserInfoBean.VIP_FOREVER_TIME));
    }

    private File input(String name) {
        // Inputs go under the internal files dir, apart from Device.appFolder(), so counting or
        // naming output files there never sees them.
        File f = new File(app.getFilesDir(), "in/" + name);
        f.getParentFile().mkdirs();
        return f;
    }

    private static AudioBean bean(File f) {
        return AudioBeanUtils.createAudioBean(f, false);
    }

    /** The job's button opens the buy-VIP dialog instead of the job. */
    private static void gated(Activity screen, int button) {
        // Reset so the dialog found must come from this tap.
        ShadowDialog.reset();
        screen.findViewById(button).performClick();
        // R.id.open is looked up in the latest dialog; finding it shows the buy dialog, not a job
        // dialog, came up.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.open));
    }

    /** The button answers with this toast and opens nothing. */
    private static void refused(Activity screen, int button, int toast) {
        // Reset so assertNull below proves this tap raised no dialog.
        ShadowDialog.reset();
        screen.findViewById(button).performClick();
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Starts the screen through the app's own start method and brings it up. */
    private <T extends Activity> T open(Class<T> cls, Consumer<Context> start) {
        // The app's own start method runs against the application; the Intent it starts is caught
        // by the shadow and checked to target cls.
        start.accept(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start, postCreate, resume and visible, as a
        // launch would.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Waits until the screen opens the player and returns the file it plays. */
    private File opened(Activity screen) {
        // peek leaves the Intent queued; the next line takes it.
        Device.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A screen that finished itself is destroyed now, as the system would.
        if (screen.isFinishing()) done(screen);
        assertEquals(PlayMusicActivity.class.getName(), next.getComponent().getClassName());
        // The player gets the AudioBean serialized inside a bundle extra; its filePath is the
        // output.
        AudioBean bean = (AudioBean) next.getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE)
                .getSerializable(PlayMusicActivity.KEY_INTENT_FILE_PATH);
        return new File(bean.filePath);
    }

    /** Taps the menu entry with this text in the bottom menu on top. */
    private static void pick(String text) {
        // The menu on top is the latest dialog; entries match by String.valueOf of each adapter
        // item.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItem(i)))) {
                menu.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /** Long-presses row from and drags it up past the top of row to, as a finger would. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.getLayoutManager().findViewByPosition(from);
        View target = list.getLayoutManager().findViewByPosition(to);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Moves the finger by the distance between the two rows' tops plus 5 px. Example: row top
        // 100, target top 0, height 100 gives y 150 and endY 45, so the dragged row's top ends at
        // -5.
        float endY = y + target.getTop() - 5 - row.getTop(); // just past the target's top, short of the edge where the list scrolls
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.performLongClick();
        // Ten moves 16 ms apart, each followed by 16 ms of main-looper clock, so the drag helper
        // sees a steady motion.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            Device.idle(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, endY, 0));
        // Gives the drop and its animations a second of looper clock to settle.
        Device.idle(1000);
    }

    /** Durations in ms of the pieces <app folder>/<prefix>0.wav, 1, ... */
    private static List<Long> durations(String prefix, int pieces) {
        List<Long> ms = new ArrayList<>();
        for (int i = 0; i < pieces; i++) {
            // Rounds each duration to the nearest 100 ms: 2021 ms gives 20.21, rounds to 20,
            // returns 2000.
            ms.add(Math.round(Device.probe(new File(Device.appFolder(), prefix + i + ".wav").getPath())[0] / 100.0) * 100);
        }
        // One index past the last expected piece must not exist, so no extra piece was written.
        assertTrue(!new File(Device.appFolder(), prefix + pieces + ".wav").exists());
        return ms;
    }

    private static double meanVolume(File f) throws Exception {
        // A 1000 s window covers the whole of every file made here.
        return meanVolume(f, 0, 1000, "");
    }

    /** Mean level in dB of a stretch of the file (ffmpeg volumedetect), after the filter given ("" or e.g. "bandpass=f=880,"). */
    private static double meanVolume(File f, double from, double seconds, String filter) throws Exception {
        // -ss and -t before -i cut the input; "-f null -" discards the output, and volumedetect's
        // report goes to stderr, merged into the stream read below.
        Process p = new ProcessBuilder("ffmpeg", "-v", "info", "-ss", String.valueOf(from), "-t", String.valueOf(seconds),
                "-i", f.getPath(), "-af", filter + "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        // Matches lines such as "mean_volume: -20.5 dB".
        Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out);
        // On no match, the failure message is ffmpeg's whole output.
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }
}
