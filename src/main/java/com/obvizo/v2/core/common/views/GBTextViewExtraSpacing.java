package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** Title text view that can paint its text with a settings gradient. */
public class GBTextViewExtraSpacing extends GBTextView {
    private GBSettingsGradient mGradient;

    public GBTextViewExtraSpacing(Context context) {
        super(context);
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Paints the text with the gradient when it is enabled, with the plain text colour otherwise. */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGradient = gradient;
        // Before layout the size is 0, and onSizeChanged applies the gradient once the view is
        // measured.
        applyGradient(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w, h);
    }

    private void applyGradient(int w, int h) {
        // At a zero size the shader is cleared, so the text is drawn in its plain colour.
        if (mGradient == null || !mGradient.isEnabled() || w == 0 || h == 0) {
            getPaint().setShader(null);
        } else {
            // The gradient axis goes through the centre along the settings angle (0 = left to right).
            double angle = Math.toRadians(mGradient.getAngle());
            // Example: angle 0 and w 200 give dx 100 and dy 0, so the gradient runs from x 0 to
            // 200 at mid height.
            float dx = (float) (Math.cos(angle) * w / 2);
            float dy = (float) (Math.sin(angle) * h / 2);
            getPaint().setShader(new LinearGradient(w / 2f - dx, h / 2f - dy, w / 2f + dx, h / 2f + dy,
                    mGradient.getStartColor(), mGradient.getEndColor(), Shader.TileMode.CLAMP));
        }
        // Redraws so that the new shader, or its removal, shows.
        invalidate();
    }
}
