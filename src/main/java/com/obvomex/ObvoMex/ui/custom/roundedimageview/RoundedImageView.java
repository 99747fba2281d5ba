/*
 * Clips the image to a rounded rectangle, then strokes an optional border on top. The path is
 * rebuilt on every draw from the current size and radius. Each setter stores its value and
 * invalidates, so the next onDraw picks it up.
 */
package com.obvomex.ObvoMex.ui.custom.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners, with an optional border.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes the border an outline instead of a fill painted over the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds and path are rebuilt on each draw because the view's size can change between
        // draws.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image itself.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The border is drawn after restore so the clip doesn't cut it off. With the default width
        // of 0, no border is drawn.
        if (borderPaint.getStrokeWidth() > 0) canvas.drawRoundRect(bounds, radius, radius, borderPaint);
    }
}
