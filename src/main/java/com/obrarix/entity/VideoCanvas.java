/*
 * Pairs one PlayerCore with a centered white label and a background that shows selection.
 * PlayLayout binds it with Prepare, unbinds it with clear and polls its player; node and state are
 * package-private so PlayLayout can track the bound node and the last state it reported.
 */
package com.obrarix.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

/**
 * one cell of the live view: its node's name on the picture of its player.
 */
public class VideoCanvas extends FrameLayout {
    public final PlayerCore player = new PlayerCore();
    /**
     * the device that device commands go to.
     */
    public String DevId;
    PlayNode node;
    int state;
    private final TextView label;

    public VideoCanvas(Context context) {
        super(context);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Runs the override below so a new canvas starts with the unselected black background.
        setSelected(false);
    }

    /**
     * points the player at the route on the given stream (a negative stream keeps the route's
     * own). Sound is switched off unless keepAudio.
     */
    public void Prepare(String name, String deviceId, String route, int stream, boolean keepAudio) {
        // DevId is the route's DevId parameter, so device commands go to the parent device and not
        // to the channel.
        DevId = PlayerCore.valueOf(route, "DevId");
        // E.g. a route ending DevStreamNo=1 with stream 0 ends DevStreamNo=0; only the first match
        // is replaced.
        player.DeviceNo = stream < 0 ? route : route.replaceFirst("DevStreamNo=\\d+", "DevStreamNo=" + stream);
        if (!keepAudio) {
            player.OpenAudio(false);
        }
        label.setText(name);
    }

    void clear() {
        // The player is stopped before the node is dropped, since isStarted reports false without
        // a node and callers would no longer stop it.
        player.Stop();
        node = null;
        DevId = null;
        player.DeviceNo = null;
        label.setText("");
    }

    public PlayNode getNode() {
        return node;
    }

    boolean isStarted() {
        int s = player.GetPlayerState();
        // Needs a bound node as well as state 1 or 2, so a cleared canvas never counts as started.
        return node != null && (s == 1 || s == 2);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? 0xFF37474F : Color.BLACK);
    }
}
