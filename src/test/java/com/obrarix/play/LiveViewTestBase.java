/*
 * Shared setup for the live view tests. start serialises the given nodes to the NodeMemory file
 * and builds AcMain through create, start, resume and visible. It then takes PlayFragment from
 * content_frame and its PlayLayout, and idles one second. The other helpers read views from the
 * fragment's view, simulate clicks and touches, change orientation through the controller, and
 * advance the main looper's clock. Background threads run on real time, which is why waitFor mixes
 * sleeping with idling.
 */
package com.obrarix.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrarix.AcMain;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.utils.SerializeUtils;
import com.pollolive.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * starts the app from its launcher with the devices a previous stop saved, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveViewTestBase {
    /**
     * These fields are set only by start, so every helper that reads them needs start first.
     */
    ActivityController<AcMain> controller;
    AcMain activity;
    PlayFragment fragment;
    PlayLayout layout;

    void start(PlayNode... saved) {
        // With no nodes the file is not written, so the app starts with no saved devices.
        if (saved.length > 0) {
            NodeMemory memory = new NodeMemory();
            memory.nodeList = new ArrayList<>(Arrays.asList(saved));
            SerializeUtils.saveObject(memory, new File(RuntimeEnvironment.getApplication().getFilesDir(), "NodeMemory").getPath());
        }
        controller = Robolectric.buildActivity(AcMain.class).setup();
        activity = controller.get();
        fragment = (PlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        layout = fragment.getPlayLayout();
        idle(1000);
    }

    static PlayNode node(String name, String device, int channel) {
        return new PlayNode(name, device, channel);
    }

    /**
     * Robolectric's main looper is paused, so delayed tasks run only when this advances its clock
     * by ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * lets background work (device commands) finish and its answers arrive.
     */
    static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds, each of 10 ms of real sleep and 10 ms of looper time, which is about 5
        // s of each before timing out. The sleep lets pool threads finish; the idle delivers the
        // results they posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    <T extends View> T view(int id) {
        // Searches only the fragment's view, so dialogs and views outside it are not found here.
        return fragment.getView().findViewById(id);
    }

    void turn(int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        // The activity, fragment and layout fields are not refreshed here, so callers go on using
        // the instances from start.
        controller.configurationChange(config);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        view(id).performClick();
    }

    static void touch(View v, int action, float x) {
        // downTime 0, event time now, y fixed at 10 and no meta state; only the action and x vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    boolean playing(int canvas) {
        // State 2 is the value these tests take as playing.
        return layout.canvas[canvas].player.GetPlayerState() == 2;
    }

    static int drawable(View imageButton) {
        // Gives the resource id the ImageView's drawable was made from, for comparing with
        // R.drawable ids. The view must be an ImageView.
        return shadowOf(((android.widget.ImageView) imageButton).getDrawable()).getCreatedFromResId();
    }
}
