/*
 * Inflates a layout once into a BubbleDialog and lets the caller name the child views that act as
 * options; each click forwards the view's id to one listener. setOptionIds and
 * setOnOptionClickListener may run in either order, because the listener is read only when a click
 * happens.
 */
package com.obrarix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * a bubble dialog showing a layout whose option views report their id when clicked.
 */
public class AlarmBubbleDialog extends BubbleDialog {

    private final View content;
    private OnOptionClickListener onOptionClickListener;

    public AlarmBubbleDialog(Context context, int layoutResId) {
        super(context);
        // Inflated with no parent, so it becomes the dialog's content only through addContentView.
        content = LayoutInflater.from(context).inflate(layoutResId, null);
        addContentView(content);
    }

    /** the views with these ids report their id to the listener when clicked. */
    public void setOptionIds(int... ids) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set are dropped.
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionClick(view.getId());
                }
            }
        };
        for (int id : ids) {
            // Each id has to exist in the inflated layout, since the result of findViewById is
            // used directly.
            content.findViewById(id).setOnClickListener(clickListener);
        }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.onOptionClickListener = listener;
    }

    /** told the id of the clicked option view. */
    public interface OnOptionClickListener {
        void onOptionClick(int optResId);
    }
}
