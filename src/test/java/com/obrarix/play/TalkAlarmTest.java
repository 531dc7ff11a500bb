/*
 * Covers the talk button and the alarm output panel. Talk needs RECORD_AUDIO, then the device's
 * version is read in the background. Depending on the device, the app shows a choice of talk
 * modes, talks at once, or refuses. The held talk button records only while pressed. The alarm
 * panel lists a device's output channels, and tapping a row opens a bubble whose choice is sent to
 * the device and shown in the row. Devices come from StandInDevice: CAM001 offers modes, CAM002
 * talks at once, DVR003 has no talk, and alarmDevice registers new ones. Background answers are
 * awaited with waitFor.
 */
package com.obrarix.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.StandInDevice;
import com.obrarix.ui.AlarmBubbleDialog;
import com.obrarix.ui.OptionListDialog;
import com.obrarix.utils.CommonUtils;
import com.pollolive.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Talk and alarm output.
 */
public class TalkAlarmTest extends LiveViewTestBase {

    private void startGranted(String device) {
        // The permission is granted before start so the talk click does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start(node("Door", device, 0));
    }

    private OptionListDialog talkDialog() {
        // The fragment shows the talk OptionListDialog in its child fragment manager under this
        // tag.
        return (OptionListDialog) fragment.getChildFragmentManager().findFragmentByTag("FgPlay--->");
    }

    @Test
    public void newFirmwareOffersItsModesAndTheHeldButtonRecords() {
        startGranted("CAM001");
        click(R.id.playview_cloud_talk);
        // The mode dialog appears only after the background version read, so the test polls for
        // it.
        waitFor(() -> talkDialog() != null);
        AlertDialog dialog = (AlertDialog) talkDialog().getDialog();
        // CAM001 offers two modes. Choosing position 1, "Front-end talk", turns on PPT with talk
        // type 2 on channel 0.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Front-end talk", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog.getListView()).performItemClick(1);
        assertTrue(layout.isPPT());
        assertEquals(2, layout.canvas[0].player.GetTalkType());
        assertEquals(0, layout.canvas[0].player.GetTalkChannel());

        View talk = view(R.id.talk);
        // Recording lasts only while the button is held: down starts it and up stops it.
        touch(talk, MotionEvent.ACTION_DOWN, 1);
        assertTrue(layout.canvas[0].player.IsRecordingAudio());
        touch(talk, MotionEvent.ACTION_UP, 1);
        assertFalse(layout.canvas[0].player.IsRecordingAudio());

        touch(talk, MotionEvent.ACTION_DOWN, 1);
        // Turning the screen while the button is held also stops recording and resets the button
        // icon to R.drawable.talk.
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertFalse(layout.canvas[0].player.IsRecordingAudio());
        assertEquals(R.drawable.talk, drawable(talk));
    }

    @Test
    public void oldFirmwareTalksAtOnce() {
        startGranted("CAM002");
        click(R.id.playview_cloud_talk);
        // CAM002 goes straight to PPT, so no mode dialog is ever added.
        waitFor(() -> layout.isPPT());
        assertNull(talkDialog());
        assertTrue(shown(view(R.id.talk)));
    }

    @Test
    public void deviceWithoutTalkOrUnreachableResetsTheToolbar() {
        startGranted("DVR003");
        click(R.id.playview_cloud_talk);
        // DVR003 answers that talk is unsupported. The talk button stays hidden and the toolbar
        // icon returns to its idle drawable.
        waitFor(() -> "The device does not support this".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(view(R.id.talk)));
        assertEquals(R.drawable.playview_cloud_talk, drawable(view(R.id.playview_cloud_talk)));

        StandInDevice device = StandInDevice.find("DVR003");
        // An offline device makes the version read fail with its own toast. The finally brings the
        // device back online even when an assertion fails.
        device.online = false;
        try {
            click(R.id.playview_cloud_talk);
            waitFor(() -> "Could not read the device version".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(shown(view(R.id.talk)));
        } finally {
            device.online = true;
        }
    }

    @Test
    public void permissionIsAskedAndARefusalKeepsTalkClosed() {
        start(node("Door", "CAM001", 0));
        // CAMERA is expected at -1, meaning not granted and not requested by the manifest.
        assertEquals(-1, CommonUtils.getPermissionState(activity, Manifest.permission.CAMERA));
        click(R.id.playview_cloud_talk);
        idle(100);
        // Without the grant, the click asks for RECORD_AUDIO. The denial is then delivered by hand
        // with the same request code.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        assertEquals("Microphone refused: talk is off", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(view(R.id.talk)));
    }

    private StandInDevice alarmDevice(String id) {
        StandInDevice device = new StandInDevice();
        device.id = id;
        // Three output channels. Channel 1 holds 1, which the bubble shows as auto; choosing open
        // stores 2, and the row then reads "Open".
        device.alarmOutputs = new ArrayList<>(Arrays.asList(0, 1, 0));
        StandInDevice.add(device);
        return device;
    }

    private RecyclerView openAlarmPanel(int channels) {
        click(R.id.playview_alarm_output);
        RecyclerView list = view(R.id.recycler);
        // Waits until the adapter has every channel, then idles so the rows are bound before they
        // are tapped.
        waitFor(() -> list.getAdapter().getItemCount() == channels);
        idle(100);
        return list;
    }

    @Test
    public void alarmChannelShowsItsStateAndTakesTheChoice() {
        StandInDevice device = alarmDevice("ALARM1");
        start(node("Door", "ALARM1", 0));
        RecyclerView list = openAlarmPanel(3);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlarmBubbleDialog bubble = (AlarmBubbleDialog) ShadowDialog.getLatestDialog();
        assertTrue(bubble.findViewById(R.id.mv_auto).isActivated());
        assertFalse(bubble.findViewById(R.id.mv_open).isActivated());

        bubble.findViewById(R.id.mv_open).performClick();
        waitFor(() -> "Changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, (int) device.alarmOutputs.get(1));
        idle(100);
        TextView state = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state);
        assertEquals("Open", state.getText().toString());

        // a tap while the reopened panel reloads
        click(R.id.playview_alarm_output);
        click(R.id.playview_alarm_output);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void unreachableDeviceToastsAndEmptiesTheList() {
        StandInDevice device = alarmDevice("ALARM2");
        start(node("Door", "ALARM2", 0));
        openAlarmPanel(3);
        // This click closes the panel. The device goes offline before the reopen, so the reload
        // fails, the list empties and a failure toast shows.
        click(R.id.playview_alarm_output);
        device.online = false;
        RecyclerView list = view(R.id.recycler);
        click(R.id.playview_alarm_output);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }
}
