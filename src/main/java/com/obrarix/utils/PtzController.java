/*
 * Keeps the PTZ panel view and the PlayLayout. hide first sends setPTZ((byte) 0, 0) to the layout
 * and only then sets the panel to GONE.
 */
package com.obrarix.utils;

import android.app.Activity;
import android.view.View;

import com.obrarix.entity.PlayLayout;

/**
 * the PTZ panel of the selected canvas; hiding it ends any move still running.
 */
public class PtzController {
    private final View panel;
    private final PlayLayout playLayout;

    public PtzController(Activity activity, View panel, PlayLayout playLayout) {
        this.panel = panel;
        this.playLayout = playLayout;
    }

    public void hide() {
        playLayout.setPTZ((byte) 0, 0);
        panel.setVisibility(View.GONE);
    }
}
