/*
 * Builds the launcher by hand: a SlidingMenu whose content frame hosts a PlayFragment and whose
 * menu is a ListView of device names. The menu rows are rebuilt from the fragment's PlayLayout
 * each time the menu opens, and a click plays that node alone. On the first start the node list
 * saved at AcLogin.nodeMemoryPath is played in the grid; a node returned by AcAddToPlay is added
 * and playback restarts.
 */
package com.obrarix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obrarix.entity.NodeMemory;
import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.obrarix.play.PlayFragment;
import com.obrarix.utils.SerializeUtils;
import com.pollolive.R;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * the launcher: the live view inside the sliding menu, which lists the live view's devices.
 */
public class AcMain extends FragmentActivity {
    /**
     * the stream that devices open on: 1, the sub stream.
     */
    static final int STREAM_TYPE = 1;

    private PlayFragment playFragment;
    private SlidingMenu slidingMenu;
    /**
     * A snapshot of the grid's nodes taken when the menu opens; its positions match menuAdapter's
     * rows, so onItemClick can index it directly.
     */
    private final List<PlayNode> menuNodes = new ArrayList<>();
    private ArrayAdapter<String> menuAdapter;
    /**
     * Set on the first onStart so later starts, such as returning from AcAddToPlay, don't reload
     * the saved list over the current grid.
     */
    private boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // The path is set here, before onStart reads the saved nodes from it.
        AcLogin.nodeMemoryPath = new File(getFilesDir(), "NodeMemory").getPath();
        slidingMenu = new SlidingMenu(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        slidingMenu.setContent(content);
        ListView menu = new ListView(this);
        menu.setBackgroundColor(0xFF263238);
        menuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playFragment.setSelectedNode(menuNodes.get(position));
                playFragment.startSinglePlay();
                slidingMenu.showContent();
            }
        });
        slidingMenu.setMenu(menu);
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                menuNodes.clear();
                // getNodeList returns a copy, so this snapshot stays as it was even if the grid
                // changes while the menu is open.
                menuNodes.addAll(playFragment.getPlayLayout().getNodeList());
                menuAdapter.clear();
                for (PlayNode node : menuNodes) {
                    menuAdapter.add(node.getName());
                }
            }
        });
        setContentView(slidingMenu);
        playFragment = new PlayFragment();
        playFragment.setSlidingMenu(slidingMenu);
        // commitNow runs the transaction immediately instead of queuing it, so the fragment is
        // attached when this method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, playFragment).commitNow();
    }

    /**
     * the devices that the last stop saved play again once the live view exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!restored) {
            restored = true;
            NodeMemory memory = (NodeMemory) SerializeUtils.readObject(AcLogin.nodeMemoryPath);
            // Only a non-null memory with a non-empty list replaces the grid; otherwise the grid
            // is left as it is.
            if (memory != null && memory.nodeList != null && !memory.nodeList.isEmpty()) {
                playFragment.setNodeList(memory.nodeList, STREAM_TYPE);
                playFragment.startMultiPlay();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled form brings no node and does
        // nothing here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A false return from addNode leaves playback alone and shows the device_exists
            // message instead.
            if (playFragment.addNode((PlayNode) data.getSerializableExtra(AcAddToPlay.EXTRA_NODE), STREAM_TYPE)) {
                playFragment.startMultiPlay();
            } else {
                Show.toast(this, R.string.device_exists);
            }
        }
    }
}
