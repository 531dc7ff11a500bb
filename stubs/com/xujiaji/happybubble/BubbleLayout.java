// small stand-in for HappyBubble (com.github.xujiaji), which the registry does not serve; written
// for this app, called members only.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * a rounded rectangle with a triangle look in the middle of its bottom edge; the content sits
 * inside the rectangle.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.TRANSPARENT;
    private int lookLength;
    private int lookWidth;
    private int bubbleRadius;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        updatePadding();
    }

    /** keeps the content inside the rectangle, above the look. */
    private void updatePadding() {
        setPadding(bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius + lookLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float bottom = getHeight() - lookLength;
        float half = lookWidth / 2f;
        float tip = w / 2f;
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, bottom), bubbleRadius, bubbleRadius, Path.Direction.CW);
        path.moveTo(tip - half, bottom);
        path.lineTo(tip, getHeight());
        path.lineTo(tip + half, bottom);
        path.close();
        paint.setColor(bubbleColor);
        // This stub fixes the shadow blur at 4 px with no offset, and only when the shadow colour
        // is not fully transparent; HappyBubble lets callers set its shadow radius and offset.
        paint.setShadowLayer(Color.alpha(shadowColor) == 0 ? 0 : 4, 0, 0, shadowColor);
        canvas.drawPath(path, paint);
    }
}
