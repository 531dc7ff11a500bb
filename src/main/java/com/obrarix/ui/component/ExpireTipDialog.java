/*
 * Shows a dialog with no title bar about a device's cloud service, with a cancel button and a
 * confirm button. Callers set uid, date, expired flag and type through setters, then call show().
 * onCreate reads all four fields when the dialog is first created, so a setter called after that
 * does not change the text. The title follows the expired flag and the message follows type; the
 * two are chosen independently. Both buttons pass through one onClick, which forwards the pressed
 * view and then always dismisses.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pollolive.R;

/**
 * tells that a device's cloud service has expired or is about to, with cancel and renew buttons.
 */
public class ExpireTipDialog extends Dialog implements View.OnClickListener {
    private String uid;
    private String expireDate;
    private boolean expired;
    private int type;
    private OnButtonClickListener listener;

    public ExpireTipDialog(Context context) {
        super(context);
    }

    /**
     * the texts are set here, so the setters may run in any order before show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content is set, so this must stay
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expire_tip);
        ((TextView) findViewById(R.id.tv_expire_title)).setText(
                expired ? R.string.expire_title_expired : R.string.expire_title_expiring);
        // The chosen format string takes uid as its first argument and expireDate as its second.
        // Type 0 selects the expired wording.
        int msg = type == 0 ? R.string.expire_msg_expired : R.string.expire_msg_expiring;
        ((TextView) findViewById(R.id.tv_expire_msg)).setText(
                getContext().getString(msg, uid, expireDate));
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    /**
     * Shared by bt_cancel and bt_confirm, so the listener tells them apart by the view's id.
     * dismiss runs even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * type 0 is the expired message, any other the expiring one.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }
}
