// small stand-in for HappyBubble (com.github.xujiaji), which the registry does not serve; written
// for this app, called members only.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * a dialog whose content sits in a bubble centred above the clicked view.
 */
public class BubbleDialog extends Dialog {

    /** where the bubble goes relative to the clicked view. */
    public enum Position { TOP }

    private BubbleLayout bubbleLayout;
    private View clickedView;
    private View contentView;

    public BubbleDialog(Context context) {
        super(context);
    }

    /** the bubble always goes above the view. */
    public BubbleDialog setPosition(Position position) {
        // The argument is ignored. HappyBubble's Position also has LEFT, RIGHT and BOTTOM and puts
        // the bubble on that side.
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    /** hands the view shown inside the bubble. */
    protected void addContentView(View view) {
        this.contentView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        if (contentView != null) {
            bubbleLayout.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(bubbleLayout);
        if (clickedView != null) {
            place(window);
        }
    }

    /** sizes the window to the bubble and centres it above the clicked view. */
    private void place(Window window) {
        int[] location = new int[2];
        clickedView.getLocationInWindow(location);
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0] + (clickedView.getWidth() - bubbleLayout.getMeasuredWidth()) / 2;
        params.y = location[1] - bubbleLayout.getMeasuredHeight();
        // exact sizes, so the theme's minimum dialog width does not stretch the window
        params.width = bubbleLayout.getMeasuredWidth();
        params.height = bubbleLayout.getMeasuredHeight();
        window.setAttributes(params);
    }
}
