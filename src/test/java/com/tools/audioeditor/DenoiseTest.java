/*
 * Tests the denoise screen and the guards shared with the cut and export screens. openDenoise
 * opens the screen on an audio bean marked as coming from outside the app folder. The main test
 * denoises into a prefixed file under audio_temp and then saves it under a typed name. The other
 * test walks through refusals, a repeated denoise, export name clashes, and the dialog that
 * appears once today's use count has been raised.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 6: denoise through the audio SDK stand-in, then save under a typed name. */
@RunWith(AppRunner.class)
public class DenoiseTest {
    @Before
    public void setUp() {
        User.startedBefore();
    }

    static AudioDenoisingActivity openDenoise(File source) {
        return User.open(AudioDenoisingActivity.class, host -> AudioDenoisingActivity.start(host, AudioBeanUtils.createAudioBean(source, false)));
    }

    @Test
    public void denoiseIntoTempThenSaveUnderTypedName() {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File source = Device.tone(new File(music, "voice.mp3"), 3, 440);
        AudioDenoisingActivity denoise = openDenoise(source);
        denoise.findViewById(R.id.denoise).performClick();
        // The denoised result is expected in audio_temp under a prefixed copy of the source name.
        File temp = new File(Device.appFolder(), "audio_temp/降噪_voice.mp3");
        Device.waitFor(() -> denoise.getString(R.string.denoise_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3000, Device.probe(temp.getAbsolutePath())[0], 100);

        denoise.findViewById(R.id.savebtn).performClick();
        // The name typed into the save prompt becomes the file name. The .mp3 extension of the
        // source is kept, giving clean.mp3.
        User.type("clean");
        Device.waitFor(denoise::isFinishing);
        File out = new File(Device.appFolder(), "clean.mp3");
        assertEquals(3000, Device.probe(out.getAbsolutePath())[0], 100);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(denoise).getNextStartedActivity().getComponent().getClassName());
        assertEquals("the day's use is counted", 1, SettingUtils.getUseCount());
    }

    /**
     * The buy dialog is recognised by being the latest showing dialog and by containing an
     * R.id.open view.
     */
    static void assertBuyVipShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.open) != null);
    }

    @Test
    public void errorPathsOfCutAndDenoise() {
        // Denoise: save first; a second denoise.
        AudioDenoisingActivity denoise = openDenoise(Device.tone(new File(Device.appFolder(), "b.wav"), 2, 440));
        // Saving before any denoise is refused with do_not_denoise.
        denoise.findViewById(R.id.savebtn).performClick();
        assertEquals(denoise.getString(R.string.do_not_denoise), ShadowToast.getTextOfLatestToast());
        denoise.findViewById(R.id.denoise).performClick();
        Device.waitFor(() -> denoise.getString(R.string.denoise_complete).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        denoise.findViewById(R.id.denoise).performClick();
        assertEquals(denoise.getString(R.string.denoise_complete), ShadowToast.getTextOfLatestToast());
        assertSame("no second run", before, ShadowDialog.getLatestDialog());

        // Cut: delete with no piece selected; export name checks.
        AudioClipActivity clip = CutTest.openClip(Device.tone(new File(Device.appFolder(), "a.wav"), 2, 440), true);
        clip.findViewById(R.id.delete).performClick();
        assertEquals(clip.getString(R.string.please_check_delete_audio), ShadowToast.getTextOfLatestToast());
        clip.findViewById(R.id.save).performClick();
        ExportAudioActivity export = User.next(clip, ExportAudioActivity.class);
        EditText name = export.findViewById(R.id.editor);
        // With WAV chosen, the name "a" clashes with a.wav already in the app folder. An empty
        // name is refused next.
        export.findViewById(R.id.format_wav).performClick();
        name.setText("a");
        export.findViewById(R.id.savebtn).performClick();
        Device.waitFor(() -> export.getString(R.string.file_name_exists).equals(ShadowToast.getTextOfLatestToast()));
        name.setText("");
        export.findViewById(R.id.savebtn).performClick();
        Device.waitFor(() -> export.getString(R.string.file_name_not_null).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(export.isFinishing());

        // The gate, once today's free use is spent: save on the cut screen, leaving it, and denoise.
        SettingUtils.addUseCount();
        clip.findViewById(R.id.save).performClick();
        assertBuyVipShown();
        clip.onBackPressed(); // no edits: closes
        assertTrue(clip.isFinishing());
        denoise.findViewById(R.id.denoise).performClick();
        assertBuyVipShown();
        assertNull(shadowOf(clip).getNextStartedActivity());
    }
}
