/*
 * Builds a dialog with no title that holds only a ProgressBar. Because it is not cancellable, back
 * and outside taps leave it open; only dismiss() from the caller closes it.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * an indeterminate progress spinner without title that cannot be cancelled.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
