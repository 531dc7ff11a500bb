/*
 * Covers adding a device through the form the menu button opens, the sliding menu's device list,
 * the cloud-service expiry dialog, and landscape layout. Activities started for a result are
 * caught with getNextStartedActivityForResult and built by hand. Their result is fed back with
 * receiveResult, as the system would deliver it. CAM001 and CAM002 show the expired message, while
 * PAID1 and SOON1 get end dates set inside the test. Dialog checks go through the latest dialog
 * Robolectric has recorded.
 */
package com.obrarix.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.obrarix.AcAddToPlay;
import com.obrarix.ui.component.ExpireTipDialog;
import com.pollolive.R;
import com.yunservice.PayYunServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

/**
 * Adding a device, the side menu, the service expiry tip and orientation.
 */
public class MenuExpiryTest extends LiveViewTestBase {

    private void addThroughTheForm(String device) {
        // menu_btn1 starts AcAddToPlay for a result. The form is run with that very intent, so it
        // receives whatever extras the fragment sent.
        click(R.id.menu_btn1);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AcAddToPlay.class.getName(), asked.getComponent().getClassName());
        AcAddToPlay form = Robolectric.buildActivity(AcAddToPlay.class, asked).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Porch");
        // The first confirm has a name but no device id, so the form must refuse it with a toast
        // and not finish.
        form.findViewById(R.id.bt_confirm).performClick();
        assertEquals("Enter the device id", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_device_id)).setText(device);
        form.findViewById(R.id.bt_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands the form's OK result to the activity, and the idle lets the new node start
        // playing.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle(1000);
    }

    @Test
    public void addedDevicePlaysAndTheSameOneIsRefused() {
        start(node("Door", "CAM001", 0));
        addThroughTheForm("CAM002");
        // The added device goes to canvas 1, the first free one after Door, and plays.
        assertEquals("Porch", layout.canvas[1].getNode().getName());
        assertTrue(playing(1));
        assertEquals("Playing", text(R.id.tvState));
        // Adding the same id again is refused with a toast, and the node count stays at 2.
        addThroughTheForm("CAM002");
        assertEquals("This device is already in the live view", ShadowToast.getTextOfLatestToast());
        assertEquals(2, layout.getNodeList().size());
    }

    @Test
    public void menuDevicePlaysAloneWithItsName() {
        start(node("Door", "CAM001", 0), node("Gate", "CAM002", 0));
        click(R.id.menu_btn);
        assertTrue(fragment.getSlidingMenu().isMenuShowing());
        // The menu's list is child 1 of the sliding menu, and its items are node names in saved
        // order, so position 1 is Gate.
        ListView menu = (ListView) fragment.getSlidingMenu().getChildAt(1);
        assertEquals("Gate", menu.getItemAtPosition(1));
        // Audio is switched on first, so the later check shows that playing from the menu starts
        // with audio off.
        layout.setIsAudio(true);
        shadowOf(menu).performItemClick(1);
        idle(1000);
        assertFalse(fragment.getSlidingMenu().isMenuShowing());
        assertEquals("Gate", text(R.id.tv_title));
        assertEquals("Gate", layout.canvas[layout.index].getNode().getName());
        assertTrue(layout.isPlayed());
        assertFalse(layout.canvas[layout.index].player.IsAudio());
        // Only the selected canvas plays; the other is left stopped.
        for (int i = 0; i < 2; i++) {
            assertEquals(i == layout.index, playing(i));
        }
    }

    /**
     * the message of the expiry dialog on screen, or null.
     */
    private static String expireMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is some other kind or has been dismissed.
        return dialog instanceof ExpireTipDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tv_expire_msg)).getText().toString() : null;
    }

    @Test
    public void unpaidServiceShowsExpiryUntilCancelledTodayAndPayChecksAgain() {
        start(node("Door", "CAM001", 0), node("Gate", "CAM002", 0));
        String message = expireMessage();
        // The date part is matched only as two digits, two digits, four digits and a midnight
        // time; the message is passed in as the failure text.
        assertTrue(message, message.matches("The cloud service of CAM001 expired on \\d\\d/\\d\\d/\\d{4} 00:00:00\\."));
        // After cancel, the next start shows the dialog for CAM002 and not CAM001 again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();

        fragment.startMultiPlay();
        idle(100);
        assertTrue(expireMessage().contains("CAM002"));
        // Confirm closes the dialog and starts PayYunServiceActivity for a result, with the device
        // id in the "umid" extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayYunServiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("CAM002", pay.getStringExtra("umid"));
        assertNull(expireMessage());
        // A cancelled payment makes the app check again, so the dialog returns for CAM002.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_CANCELED, null);
        idle(100);
        assertTrue(expireMessage().contains("CAM002"));
    }

    @Test
    public void paidServiceShowsNothingAndExpiringSoonIsWorded() {
        // 86400000 ms is one day. A service ending in 30 days shows no dialog, while one ending in
        // 3 days gets the "expires on" wording.
        ClientCore.getInstance().setServiceEndDate("PAID1", new Date(System.currentTimeMillis() + 30 * 86400000L));
        ClientCore.getInstance().setServiceEndDate("SOON1", new Date(System.currentTimeMillis() + 3 * 86400000L));
        start(node("Door", "PAID1", 0));
        assertNull(expireMessage());
        fragment.setNodeList(Collections.singletonList(node("Gate", "SOON1", 0)), 1);
        fragment.startMultiPlay();
        idle(100);
        assertTrue(expireMessage().contains("expires on"));
    }

    private boolean fullScreen() {
        // True when the window's flags carry FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void landscapeOnASmallScreenHidesTheBarsBehindTheButton() {
        start(node("Door", "CAM001", 0));
        // In landscape on a default-size screen, the window goes full screen, menu sliding is off
        // and both bars are hidden. btn_hide_menu then shows both bars, stays visible itself, and
        // hides the menu bar again on the second press.
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(fullScreen());
        assertFalse(fragment.getSlidingMenu().isSlidingEnabled());
        assertFalse(shown(view(R.id.title_layout)));
        assertFalse(shown(view(R.id.menu_layout)));
        click(R.id.btn_hide_menu);
        assertTrue(shown(view(R.id.title_layout)));
        assertTrue(shown(view(R.id.menu_layout)));
        assertTrue(shown(view(R.id.btn_hide_menu)));
        click(R.id.btn_hide_menu);
        assertFalse(shown(view(R.id.menu_layout)));

        // Back in portrait, full screen and sliding are undone, the menu bar returns and the hide
        // button goes.
        turn(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(fullScreen());
        assertTrue(fragment.getSlidingMenu().isSlidingEnabled());
        assertTrue(shown(view(R.id.menu_layout)));
        assertFalse(shown(view(R.id.btn_hide_menu)));
    }

    @Test
    @Config(qualifiers = "large")
    public void landscapeOnALargeScreenKeepsTheBars() {
        start();
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(fullScreen());
        assertTrue(shown(view(R.id.title_layout)));
        assertFalse(shown(view(R.id.btn_hide_menu)));
    }
}
