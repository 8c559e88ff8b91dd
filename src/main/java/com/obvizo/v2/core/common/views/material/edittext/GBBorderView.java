package com.obvizo.v2.core.common.views.material.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the field border: the error colour when one is set, else the selected colour while the
 * view is selected (the field has focus), else the normal colour. A colour of 0 draws nothing.
 */
public class GBBorderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBorderRadius;
    private int mNormalColor;
    private int mSelectedColor;
    private int mErrorColor;

    public GBBorderView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        // At least one pixel, otherwise one dp: density 0.75 gives 1 px and density 3 gives 3 px.
        mPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setBorderRadius(int radius) {
        mBorderRadius = radius;
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    /** Colour shown until cleared with 0, whatever the focus. */
    public void setErrorColor(int color) {
        mErrorColor = color;
        invalidate();
    }

    /** Takes no room of its own: the box stretches it to the edit text's size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(exactOrZero(widthMeasureSpec), exactOrZero(heightMeasureSpec));
    }

    /**
     * AT_MOST and UNSPECIFIED give 0, so a wrap-content box takes its height from the edit text
     * alone.
     */
    private static int exactOrZero(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(measureSpec) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mErrorColor != 0 ? mErrorColor : (isSelected() ? mSelectedColor : mNormalColor);
        if (color == 0) {
            return;
        }
        mPaint.setColor(color);
        // The stroke is centred on the path, so insetting by half of it keeps the edges from being
        // clipped.
        float inset = mPaint.getStrokeWidth() / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Capped at half the shorter side: a rect 40 px high with radius 30 gets 20, which makes a
        // pill shape.
        float radius = Math.min(mBorderRadius, Math.min(mRect.width(), mRect.height()) / 2f);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
