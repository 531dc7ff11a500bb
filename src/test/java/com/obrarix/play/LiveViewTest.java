/*
 * Each test starts AcMain through LiveViewTestBase.start with some saved nodes. It then drives the
 * live view by clicks, touches and the ActivityController, and checks canvas visibility, player
 * states, labels and what gets saved. Time in the app moves only when a test calls idle, so
 * delayed work inside the app runs exactly when a test idles past it. CAM001, CAM002 and DVR003
 * are ids that play; NONE99 is used where a connection is expected to fail.
 */
package com.obrarix.play;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrarix.AcLogin;
import com.obrarix.AppMain;
import com.obrarix.entity.NodeMemory;
import com.obrarix.ui.component.PageIndicatorView;
import com.obrarix.utils.SerializeUtils;
import com.pollolive.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Start, page layout, canvas selection, play and stop, and pause, resume and close.
 */
public class LiveViewTest extends LiveViewTestBase {

    @Test
    public void startRestoresPageCountAndSavedDevicesPlaying() {
        // commit writes synchronously, so ROW_TOTAL 9 is stored before start. The nine-canvas
        // radio and canvas[8] then show that the page count was restored.
        RuntimeEnvironment.getApplication().getSharedPreferences(PlayFragment.class.getName(), 0)
                .edit().putInt("ROW_TOTAL", 9).commit();
        start(node("Door", "CAM001", 0), node("Nowhere", "NONE99", 0));
        assertTrue(((RadioButton) view(R.id.liveview_page_nine_img)).isChecked());
        assertTrue(shown(layout.canvas[8]));
        assertTrue(playing(0));
        // The NONE99 canvas ends in state 3, not the playing state 2.
        assertEquals(3, layout.canvas[1].player.GetPlayerState());
        assertEquals("Live", text(R.id.tv_title));

        // Pausing and stopping the activity writes the node list, which is then read back from the
        // path AcLogin uses.
        controller.pause().stop();
        NodeMemory saved = (NodeMemory) SerializeUtils.readObject(AcLogin.nodeMemoryPath);
        assertEquals("Door", saved.nodeList.get(0).getName());
    }

    @Test
    public void startWithoutSavedDevicesShowsFourEmptyCanvases() {
        // With nothing saved, the page of four is the default, so canvas[3] is shown and canvas[4]
        // is not.
        start();
        assertTrue(((RadioButton) view(R.id.liveview_page_four_img)).isChecked());
        assertTrue(shown(layout.canvas[3]));
        assertFalse(shown(layout.canvas[4]));
        assertTrue(layout.getNodeList().isEmpty());
    }

    @Test
    public void stateLabelShowsConnectingThenPlayingOrFailed() {
        start(node("Door", "CAM001", 0));
        TextView state = view(R.id.tvState);
        // The first call stops canvas 0 and the second starts it again. At 150 ms the label reads
        // connecting, and by 650 ms it reads playing.
        layout.playAndStop();
        layout.playAndStop();
        idle(150);
        assertEquals("Connecting…", state.getText().toString());
        idle(500);
        assertEquals("Playing", state.getText().toString());

        // Putting NONE99 on canvas 1 and restarting all makes the label end on the failure text.
        fragment.addNode(node("Nowhere", "NONE99", 0), 1);
        fragment.startMultiPlay();
        idle(1000);
        assertEquals("Connection failed", state.getText().toString());
    }

    @Test
    public void pageRadiosAndSwipeChangeTheCanvasesShown() {
        start(node("A", "CAM001", 0), node("B", "CAM001", 1), node("C", "CAM002", 0),
                node("D", "DVR003", 0), node("E", "DVR003", 1));
        // Choosing one canvas per page also stores 1 under ROW_TOTAL.
        click(R.id.liveview_page_one_img);
        assertFalse(shown(layout.canvas[1]));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences(PlayFragment.class.getName(), 0)
                .getInt("ROW_TOTAL", 0));
        click(R.id.liveview_page_four_img);
        assertTrue(shown(layout.canvas[3]));
        assertFalse(shown(layout.canvas[4]));

        // A drag from x 300 to x 50, moving left, turns to the next page of four. This shows and
        // plays canvas 4 (node E), leaves canvas 0 not playing, and moves the indicator to page 1.
        touch(layout, MotionEvent.ACTION_DOWN, 300);
        touch(layout, MotionEvent.ACTION_MOVE, 200);
        touch(layout, MotionEvent.ACTION_UP, 50);
        idle(1000);
        assertTrue(shown(layout.canvas[4]));
        assertTrue(playing(4));
        assertFalse(layout.canvas[0].player.GetPlayerState() == 2);
        assertEquals(1, ((PageIndicatorView) view(R.id.pageindicator)).getCurrent());
    }

    @Test
    public void tappingACanvasSelectsItClosesPanelsAndEndsTalk() {
        start(node("Door", "CAM001", 0), node("Gate", "CAM002", 0));
        // Opens the stream panel and puts canvas 0 into talk, so the tap can be checked to close
        // the panel and end talk.
        click(R.id.playview_cloud_stream);
        layout.setPPTNoRecorderCollect();
        layout.canvas[1].performClick();
        assertEquals(1, layout.index);
        assertEquals("Gate", text(R.id.tv_title));
        assertFalse(shown(view(R.id.layoutStream)));
        assertFalse(layout.canvas[0].player.IsTalking());
    }

    @Test
    public void stopAndPlayOneThenAll() {
        start(node("Door", "CAM001", 0), node("Gate", "CAM002", 0));
        // The stop button toggles. One press leaves canvas 0 in state 4 with the playview_puase
        // icon; a second press plays again after a second with the playview_play icon.
        click(R.id.playview_cloud_stop);
        assertEquals(4, layout.canvas[0].player.GetPlayerState());
        assertEquals(R.drawable.playview_puase, drawable(view(R.id.playview_cloud_stop)));
        click(R.id.playview_cloud_stop);
        idle(1000);
        assertTrue(playing(0));
        assertEquals(R.drawable.playview_play, drawable(view(R.id.playview_cloud_stop)));

        // Stop-all toggles the same way, swapping between the liveview_play and liveview_stop
        // icons.
        click(R.id.playview_cloud_stop_all);
        assertFalse(layout.isPlayed() || playing(1));
        assertEquals(R.drawable.liveview_play, drawable(view(R.id.playview_cloud_stop_all)));
        click(R.id.playview_cloud_stop_all);
        idle(1000);
        assertTrue(playing(0) && playing(1));
        assertEquals(R.drawable.liveview_stop, drawable(view(R.id.playview_cloud_stop_all)));
    }

    @Test
    public void pauseStopsLaterUnlessResumedAndCloseAddsTheDataReceived() {
        start(node("Door", "CAM001", 0));
        // A resume within 4 s of a pause keeps the canvas playing. After a second pause, 5.1 s is
        // enough for the player to be stopped.
        controller.pause();
        idle(4000);
        controller.resume();
        idle(2000);
        assertTrue(playing(0));
        controller.pause();
        idle(5100);
        assertEquals(4, layout.canvas[0].player.GetPlayerState());

        // The bytes counted by the layout are added to AppMain's total when the activity is
        // destroyed. Because the application is new for each test, that total equals this one
        // count.
        long received = layout.getDataCount();
        assertTrue(received > 0);
        controller.stop().destroy();
        assertEquals(received, ((AppMain) RuntimeEnvironment.getApplication()).getDataCount());
    }
}
