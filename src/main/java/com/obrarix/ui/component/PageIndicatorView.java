/*
 * Draws count dots in a horizontal row centred in the view, with the dot at current drawn in the
 * highlight colour and the rest gray. setPage stores both values and invalidates, so the next
 * onDraw redraws them. getCurrent reads the stored page back.
 */
package com.obrarix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * a dot for each page of the live view, the current one highlighted.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 1;
    private int current;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No range check is made. A current outside 0..count-1 leaves every dot gray.
     */
    public void setPage(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        // The dot radius r is a third of the height, and centres sit 3r apart, so half the row is
        // (count-1)*1.5r. For example, height 30 gives r = 10; with count 3 the centres fall at
        // width/2-30, width/2 and width/2+30.
        float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFF8800 : Color.GRAY);
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
