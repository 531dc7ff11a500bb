/*
 * Reads a device id, an optional name and an optional channel from the form, packs them into a
 * PlayNode returned under EXTRA_NODE with RESULT_OK, and closes; AcMain picks the node up in
 * onActivityResult.
 */
package com.obrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obrarix.entity.PlayNode;
import com.obrarix.entity.Show;
import com.pollolive.R;

/**
 * the form that adds a device's channel to the live view; the node goes back to the caller.
 */
public class AcAddToPlay extends Activity implements View.OnClickListener {
    /**
     * Key of the serialized PlayNode in the result intent; the caller reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_NODE = "node";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_to_play);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String deviceId = ((EditText) findViewById(R.id.et_device_id)).getText().toString().trim();
        // The text is trimmed before this check, so an id of only spaces counts as empty and keeps
        // the form open.
        if (TextUtils.isEmpty(deviceId)) {
            Show.toast(this, R.string.device_id_empty);
            return;
        }
        String name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
        String channel = ((EditText) findViewById(R.id.et_channel)).getText().toString().trim();
        // Only the device id is required: an empty name falls back to the id and an empty channel
        // to 0, e.g. id "A1" with both fields blank gives name "A1" on channel 0.
        PlayNode node = new PlayNode(TextUtils.isEmpty(name) ? deviceId : name, deviceId,
                TextUtils.isEmpty(channel) ? 0 : Integer.parseInt(channel));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NODE, node));
        finish();
    }
}
