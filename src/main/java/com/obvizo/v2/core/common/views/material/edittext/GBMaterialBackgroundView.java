package com.obvizo.v2.core.common.views.material.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.gbuikit.styles.GBUIBackground;

/** The field box: its background shape, the edit text and the border drawn over them. */
public class GBMaterialBackgroundView extends FrameLayout {
    private final GBBorderView mBorderView;

    public GBMaterialBackgroundView(Context context) {
        super(context);
        mBorderView = new GBBorderView(context);
        // This is added first, and the edit text is later inserted at index 0, so the border is
        // drawn over it.
        addView(mBorderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Uses the drawable when given (CUSTOM backgrounds), else the background's own shape and colour. */
    public void setBackground(GBUIBackground background, Drawable drawable) {
        // When the drawable is null, the background must not be null.
        super.setBackground(drawable != null ? drawable : background.createDrawable(getContext()));
    }

    public void setBackground(GBUIBackground background) {
        setBackground(background, null);
    }

    public GBBorderView getBorderView() {
        return mBorderView;
    }
}
