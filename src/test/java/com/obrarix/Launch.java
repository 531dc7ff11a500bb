/*
 * Builds a NodeMemory holding one channel-0 node per id in stubs/devices.json, using the id as the
 * name too. It serialises this into the files directory before the activity is built, so the file
 * exists when the activity starts. It then launches AcMain under Robolectric and lets the main
 * looper run for a second. Next it prints the title, the state label, and each canvas's node name
 * and player state. Finally it renders the decor view into a bitmap and writes it out as PNG;
 * NATIVE graphics mode is what gives real pixels. The paths are relative, so the working directory
 * must be the project root.
 */
package com.obrarix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayLayout;
import com.obrarix.entity.PlayNode;
import com.obrarix.utils.SerializeUtils;
import com.pollolive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * the README's start: opens the launcher activity as if a previous run had saved one channel of
 * each stand-in device of stubs/devices.json, prints what the live view shows and saves a
 * screenshot to target/live-view.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        NodeMemory memory = new NodeMemory();
        memory.nodeList = new ArrayList<>();
        // Each array element must be a JSON object with an "id"; any other element fails the cast.
        for (Object device : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))))) {
            String id = ((JSONObject) device).getString("id");
            memory.nodeList.add(new PlayNode(id, id, 0));
        }
        SerializeUtils.saveObject(memory, new File(RuntimeEnvironment.getApplication().getFilesDir(), "NodeMemory").getPath());
        AcMain activity = Robolectric.buildActivity(AcMain.class).setup().get();
        // Advances the paused main looper by one second, running every task due in that time, so
        // players have a chance to connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        PlayLayout layout = root.findViewById(R.id.play_layout);
        System.out.println("title: " + ((TextView) root.findViewById(R.id.tv_title)).getText()
                + "\nstate: " + ((TextView) root.findViewById(R.id.tvState)).getText());
        // Assumes layout.canvas has at least as many entries as the node list.
        for (int i = 0; i < layout.getNodeList().size(); i++) {
            System.out.println("canvas " + i + ": " + layout.getNodeList().get(i).getName()
                    + " state " + layout.canvas[i].player.GetPlayerState());
        }
        // The root has a size only after setup. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build, or the stream
        // cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/live-view.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/live-view.png");
    }
}
