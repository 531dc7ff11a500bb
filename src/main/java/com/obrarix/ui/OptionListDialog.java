/*
 * Shows a dialog that lists the given strings. The position of a tapped string goes to the item
 * listener. Cancelling with back or an outside touch goes to the cancel listener. The title and
 * options are fixed when the dialog is built. The listeners are plain fields that are read only
 * when a tap or cancel happens, so they can be set before or after the dialog is shown. A tap on a
 * list item dismisses the dialog rather than cancelling it, so onCancel does not run after a
 * choice.
 */
package com.obrarix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * a list of options with an optional title; a tap picks one and closes, back or outside cancels.
 */
public class OptionListDialog extends DialogFragment {

    private final String title;
    /**
     * Handed as is to AlertDialog.setItems, so this array's order gives the positions reported to
     * onItemSelect; the first string is 0.
     */
    private final String[] options;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    private OnItemSelectListener onItemSelectListener;
    private OnCancelListener onCancelListener;

    /** an empty title shows none. */
    public OptionListDialog(String title, String[] options) {
        this.title = title;
        this.options = options;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws when the fragment is not attached, so this runs only while the
        // fragment is added.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // the list closes the dialog after a tap
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the list closes either way.
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(which);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The super call runs first so the DialogFragment's own cancel handling comes before the
        // callback.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    /** told the position of the tapped option. */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    /** told when the dialog is cancelled without a choice. */
    public interface OnCancelListener {
        void onCancel();
    }
}
