// small stand-in for HappyBubble (com.github.xujiaji), which the registry does not serve; written
// for this app, called members only.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * a dialog whose content sits in a bubble placed above the clicked view, the look pointing at the
 * view's centre.
 */
public class BubbleDialog extends Dialog {

    /** where the bubble goes relative to the clicked view. */
    public enum Position { TOP }

    private Position position = Position.TOP;
    private BubbleLayout bubbleLayout;
    private View clickedView;
    private View contentView;

    public BubbleDialog(Context context) {
        super(context);
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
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

    /** sizes the window to the bubble and puts it above the clicked view. */
    private void place(Window window) {
        Rect frame = new Rect();
        clickedView.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.AT_MOST));
        int width = bubbleLayout.getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();
        int centerX = location[0] - frame.left + clickedView.getWidth() / 2;
        int x = Math.max(0, Math.min(frame.width() - width, centerX - width / 2));
        int y = Math.max(0, location[1] - frame.top - height);
        bubbleLayout.setLookPosition(centerX - x);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        // exact sizes, so the theme's minimum dialog width does not stretch the window
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }
}
