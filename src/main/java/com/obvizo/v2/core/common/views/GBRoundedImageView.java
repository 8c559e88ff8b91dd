/*
 * ImageView that clips both its image and an optional custom background to a rounded rectangle
 * when it draws. The two setters store values and call invalidate(), and onDraw builds the clip
 * from the current size on every pass, so resizing needs no extra call.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded square; the corner radius is a fraction of half the shorter side
 * (1 = circle). A custom background is drawn inside the same clip, behind the image.
 */
public class GBRoundedImageView extends ImageView {
    /**
     * The path and rectangle are reused on each draw so onDraw creates no objects.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mImageRadius;
    private Drawable mCustomBackground;

    public GBRoundedImageView(Context context) {
        super(context);
    }

    public GBRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageRadius(float radius) {
        // Clamped to 0..1, e.g. 2 becomes 1 and -0.5 becomes 0; at 0 no clip is applied.
        mImageRadius = Math.max(0f, Math.min(1f, radius));
        invalidate();
    }

    public void setCustomBackground(Drawable background) {
        mCustomBackground = background;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The canvas state is saved before clipping so restoreToCount() below removes the clip for
        // later drawing.
        int save = canvas.save();
        if (mImageRadius > 0 && w > 0 && h > 0) {
            // E.g. a 200x100 view with radius 0.5 gives r = 0.5 * 100 / 2 = 25 px; radius 1 on a
            // square view gives a circle.
            float r = mImageRadius * Math.min(w, h) / 2f;
            mRect.set(0, 0, w, h);
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        if (mCustomBackground != null) {
            // Bounds are set on each draw so the background follows the current view size.
            mCustomBackground.setBounds(0, 0, w, h);
            mCustomBackground.draw(canvas);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
