/*
 * Drives the cut screen through whole jobs: splitting at touched points, nudging a split, deleting
 * a piece, playing, undo and redo, the leave warning, and exporting to WAV at 48 kHz. openClip,
 * touch and tap are static so that DenoiseTest reuses them. openClip starts the screen on an audio
 * bean and returns once the waveform has data, and later taps rely on that. A further test opens
 * the older cut screen, which measures its cuts by scroll position.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.tools.audioeditor.cut.WaveformView_1;
import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.AudioCutActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.widget.BackWarnDialog;
import com.tools.audioeditor.ui.widget.waveform.WaveformView;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 1: cut a file into pieces, delete one, export the rest. */
@RunWith(AppRunner.class)
public class CutTest {
    @Before
    public void setUp() {
        // User.startedBefore() runs before each test.
        User.startedBefore();
    }

    /** Opens the cut screen on the file as the pickers and the list menu do, and waits for its waveform. */
    static AudioClipActivity openClip(File source, boolean isAppFile) {
        // isAppFile goes into the audio bean. A file from outside the app folder, passed as false,
        // is expected to be copied into audio_temp first.
        AudioClipActivity clip = User.open(AudioClipActivity.class, host -> AudioClipActivity.start(host, AudioBeanUtils.createAudioBean(source, isAppFile)));
        WaveformView wave = clip.findViewById(R.id.waveform);
        Device.waitFor(() -> !wave.getWaveData().isEmpty());
        return clip;
    }

    /** The user touches the small waveform at this fraction of its width and lifts the finger. */
    static void touch(Activity a, double fraction) {
        View small = a.findViewById(R.id.smallWaveform);
        // The touch lands at the given fraction of the small waveform's width and 5 px down. On a
        // 300 px wide view, a fraction of 1/3 gives x = 100.
        User.touch(small, (float) (small.getWidth() * fraction), 5);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void cutDeleteMiddleAndExportWav48k() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        AudioClipActivity clip = openClip(Device.tone(new File(music, "song.mp3"), 6, 440), false);
        File copy = new File(Device.appFolder(), "audio_temp/song.mp3");
        assertTrue("copied to audio_temp", copy.exists());
        Device.media(copy); // for MediaPlayer

        // On the 6 s tone, 1/3 is 2.0 s and 2/3 is 4.0 s. Two adds and one reduce give one net
        // step, which takes the split to 4.1 s.
        touch(clip, 1 / 3.0);
        tap(clip, R.id.cut);
        touch(clip, 2 / 3.0);
        tap(clip, R.id.add);
        tap(clip, R.id.add);
        tap(clip, R.id.reduce); // 4.1 s
        tap(clip, R.id.cut);
        // The touch at 0.5, which is 3.0 s, falls inside the middle piece, so delete removes 2.1
        // s.
        touch(clip, 0.5); // selects the middle piece, 2.0 .. 4.1 s
        tap(clip, R.id.delete);
        HAETimeLine timeLine = HuaweiAudioEditor.getInstance().getTimeLine();
        // The timeline's current time should move on by about 300 ms while playing, within 60 ms.
        long at = timeLine.getCurrentTime();
        tap(clip, R.id.playAudio); // play 300 ms, pause
        Device.idle(300);
        tap(clip, R.id.playAudio);
        assertEquals(at + 300, timeLine.getCurrentTime(), 60);

        tap(clip, R.id.save);
        ExportAudioActivity export = User.next(clip, ExportAudioActivity.class);
        tap(export, R.id.format_wav);
        tap(export, R.id.rate_48000);
        ((EditText) export.findViewById(R.id.editor)).setText("cut1");
        tap(export, R.id.savebtn);
        Device.waitFor(export::isFinishing);

        File out = new File(Device.appFolder(), "cut1.wav");
        long[] p = Device.probe(out.getAbsolutePath());
        // probe's first value is the duration: 6000 ms minus the 2100 ms deleted is 3900, within
        // 60.
        assertEquals(6000 - 2100, p[0], 60);
        assertEquals("48000", Device.audioStream(out).split(" ")[1]); // sample rate
        Intent player = shadowOf(export).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(clip.isFinishing());
        assertEquals("the day's use is counted", 1, SettingUtils.getUseCount());
    }

    @Test
    public void undoRedoSplitAndDeleteThenLeaveAsksFirst() {
        // This file already sits in the app folder, so it is opened with isAppFile true.
        AudioClipActivity clip = openClip(Device.tone(new File(Device.appFolder(), "mine.wav"), 6, 440), true);
        WaveformView wave = clip.findViewById(R.id.waveform);
        assertEquals(300, wave.getWaveData().size()); // 6 s in 20 ms windows

        // With no history yet, both undo and redo refuse with their toasts.
        tap(clip, R.id.previousStop);
        assertEquals(clip.getString(R.string.not_previous_step), ShadowToast.getTextOfLatestToast());
        tap(clip, R.id.nextStep);
        assertEquals(clip.getString(R.string.not_next_step), ShadowToast.getTextOfLatestToast());

        // Splitting at 3 s and touching 4.5 s selects the second half. Deleting it leaves 150
        // windows.
        touch(clip, 0.5);
        tap(clip, R.id.cut);
        touch(clip, 0.75);
        tap(clip, R.id.delete);
        assertEquals(150, wave.getWaveData().size());
        // Each undo steps back one edit: first the deleted half returns, then the two pieces merge
        // into one asset.
        tap(clip, R.id.previousStop); // the delete comes back
        assertEquals(300, wave.getWaveData().size());
        assertEquals(2, HuaweiAudioEditor.getInstance().getTimeLine().getAudioLane(0).getAssets().size());
        tap(clip, R.id.previousStop); // the split goes
        assertEquals(1, HuaweiAudioEditor.getInstance().getTimeLine().getAudioLane(0).getAssets().size());
        // The toast is reset so that the next assertion sees a fresh refusal, not the one left
        // from the start.
        ShadowToast.reset();
        tap(clip, R.id.previousStop);
        assertEquals(clip.getString(R.string.not_previous_step), ShadowToast.getTextOfLatestToast());
        // Two redos restore the split and the delete, leaving 3000 ms within 20.
        tap(clip, R.id.nextStep);
        tap(clip, R.id.nextStep);
        assertEquals(150, wave.getWaveData().size());
        assertEquals(3000, HuaweiAudioEditor.getInstance().getTimeLine().getDuration(), 20);
        tap(clip, R.id.nextStep);
        assertEquals(clip.getString(R.string.not_next_step), ShadowToast.getTextOfLatestToast());

        // With edits made and not saved, back shows BackWarnDialog instead of closing.
        clip.onBackPressed();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof BackWarnDialog && warn.isShowing());
        warn.findViewById(R.id.notOk).performClick(); // leave without saving
        assertTrue(clip.isFinishing());
    }

    @Test
    public void openedWithoutAFileSaysSoAndCloses() {
        // Without a file in the intent, the screen toasts get_audio_fail and finishes during
        // setup.
        ActivityController<AudioClipActivity> c = Robolectric.buildActivity(AudioClipActivity.class).setup();
        assertEquals(c.get().getString(R.string.get_audio_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /** The older cut screen, which nothing in the app starts: it opens and deletes a marked stretch with ffmpeg. */
    @Test
    public void olderCutScreenOpensAndCuts() {
        File source = Device.tone(new File(Device.appFolder(), "old.mp3"), 6, 440);
        AudioCutActivity cut = User.open(AudioCutActivity.class, host -> AudioCutActivity.start(host, AudioBeanUtils.createAudioBean(source, true)));
        WaveformView_1 wave = cut.findViewById(R.id.bottomwaveview);
        Device.waitFor(() -> wave.pixelsToMillisecsTotal() > 0);
        View timeline = cut.findViewById(R.id.bottomscrollview);
        // The time layout spans the 6 s file, so a sixth of its width is the number of pixels per
        // second. Scrolling to 1 s and then 4 s places the two cuts.
        int perSecond = cut.findViewById(R.id.bottomtimelayout).getWidth() / 6;
        timeline.scrollTo(perSecond, 0);
        tap(cut, R.id.audiocut);
        timeline.scrollTo(perSecond * 4, 0);
        tap(cut, R.id.audiocut);
        tap(cut, R.id.delete); // deletes 1 s .. 4 s
        // The wait ends once the screen flags unsaved changes and the waveform's total length
        // falls under 4000 ms, showing the delete has landed.
        Device.waitFor(() -> cut.isNeedSave && wave.pixelsToMillisecsTotal() < 4000);
        assertEquals(3000, wave.pixelsToMillisecsTotal(), 60);
    }
}
