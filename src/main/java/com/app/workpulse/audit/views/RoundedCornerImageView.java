/*
 * Draws an ImageView's content clipped to a rounded rectangle the size of the view.
 */
package com.app.workpulse.audit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedCornerImageView extends ImageView {
    /**
     * Static, so every instance shares one radius, and a change applies to all instances on their
     * next draw.
     */
    public static float radius = 6.0f;

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path pathRect = new Path();
        RectF rect = new RectF(0f, 0f, this.getWidth(), this.getHeight());
        pathRect.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw confines the image to the rounded shape. The radius is
        // measured in canvas pixels.
        canvas.clipPath(pathRect);
        super.onDraw(canvas);
    }
}
