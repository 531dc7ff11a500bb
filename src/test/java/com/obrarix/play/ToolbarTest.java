package com.obrarix.play;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.Player.Core.StandInDevice;
import com.pollolive.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Sound, snapshot and record, PTZ and stream quality.
 */
public class ToolbarTest extends LiveViewTestBase {

    @Test
    public void soundTogglesOnTheSelectedCanvas() {
        start(node("Door", "CAM001", 0));
        click(R.id.playview_cloud_sound);
        // Each click flips the audio flag of the player on canvas 0, and the button's icon follows
        // that flag.
        assertTrue(layout.canvas[0].player.IsAudio());
        assertEquals(R.drawable.playview_cloud_sound_h, drawable(view(R.id.playview_cloud_sound)));
        click(R.id.playview_cloud_sound);
        assertFalse(layout.canvas[0].player.IsAudio());
        assertEquals(R.drawable.playview_cloud_sound, drawable(view(R.id.playview_cloud_sound)));
    }

    @Test
    public void snapWritesAPictureAndRecordStartsAndStops() {
        start(node("Door", "CAM001", 0));
        click(R.id.btn_snap);
        File[] pictures = new File(activity.getFilesDir(), "snapshot").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(pictures[0].getPath()));

        CheckBox record = view(R.id.btn_record);
        record.performClick();
        assertTrue(record.isChecked());
        // While recording, every frame the player fetches is appended to the file, so half a
        // second of idling leaves the file non-empty.
        idle(500);
        File recording = new File(activity.getFilesDir(), "record").listFiles()[0];
        assertTrue(recording.length() > 0);
        record.performClick();
        // One assertion covers both conditions: the box is unticked and the player has closed its
        // recording.
        assertFalse(record.isChecked() || layout.canvas[0].player.IsRecording());
    }

    @Test
    public void recordWithNothingPlayingLeavesTheBoxUnticked() {
        start(node("Door", "CAM001", 0));
        click(R.id.playview_cloud_stop);
        CheckBox record = view(R.id.btn_record);
        record.performClick();
        assertFalse(record.isChecked());
        assertEquals("Nothing is playing", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_snap);
        assertEquals(null, new File(activity.getFilesDir(), "snapshot").listFiles());
    }

    @Test
    public void ptzPressSendsTheCodeAtTheSetSpeedAndReleaseOrCloseStops() {
        // commit writes synchronously, so the speed of 5 is stored before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("progresslength", 5).commit();
        start(node("Door", "CAM001", 0), node("Gate", "CAM002", 0));
        // Selecting canvas 1 makes the PTZ commands go to the Gate node's device, CAM002.
        layout.canvas[1].performClick();
        click(R.id.playview_cloud_ptz);
        assertTrue(((RadioButton) view(R.id.liveview_page_one_img)).isChecked());
        // Opening PTZ leaves only the selected canvas shown, on page one.
        assertFalse(shown(layout.canvas[0]));
        assertTrue(shown(layout.canvas[1]));

        StandInDevice device = StandInDevice.find("CAM002");
        touch(view(R.id.btn_up), MotionEvent.ACTION_DOWN, 1);
        assertEquals(PlayFragment.PTZ_UP, device.lastPtzCode);
        assertEquals(5, device.lastPtzSpeed);
        touch(view(R.id.btn_up), MotionEvent.ACTION_UP, 1);
        // Releasing the button sends code 0 at speed 0, which stops the motion.
        assertEquals(0, device.lastPtzCode);
        assertEquals(0, device.lastPtzSpeed);
        touch(view(R.id.btn_aperture_add), MotionEvent.ACTION_DOWN, 1);
        assertEquals(PlayFragment.PTZ_APERTURE_ADD, device.lastPtzCode);
        // The aperture command goes out at speed 2, not at the stored 5.
        assertEquals(2, device.lastPtzSpeed);

        click(R.id.playview_cloud_ptz);
        // Closing the panel also sends the stop code and hides the panel.
        assertEquals(0, device.lastPtzCode);
        assertFalse(shown(view(R.id.layoutPTZ)));
    }

    @Test
    public void streamSwitchesInPlaceWhilePlayingAndReplaysWhenStopped() {
        start(node("Door", "CAM001", 0));
        click(R.id.playview_cloud_stream);
        click(R.id.quality_high);
        // While playing, the stream type changes on the running player (0 is the main stream)
        // without a replay.
        assertEquals(0, layout.getStreamType());
        assertTrue(playing(0));

        click(R.id.playview_cloud_stop);
        click(R.id.quality_high);
        // After a stop, choosing a quality replays with a new connection string. idle(1000)
        // outlasts the 300 ms connect delay, so the player is playing again.
        idle(1000);
        assertTrue(layout.canvas[0].player.DeviceNo.contains("DevStreamNo=0"));
        assertTrue(playing(0));
        assertTrue(((RadioButton) view(R.id.quality_high)).isChecked());

        click(R.id.playview_cloud_stop);
        click(R.id.quality_clear);
        idle(1000);
        // The clear quality maps to sub stream 1.
        assertTrue(layout.canvas[0].player.DeviceNo.contains("DevStreamNo=1"));
    }
}
