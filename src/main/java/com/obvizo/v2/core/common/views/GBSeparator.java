/*
 * Plain View used as a divider line; its only addition is a colour setter.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Thin line of a settings colour. */
public class GBSeparator extends View {
    public GBSeparator(Context context) {
        super(context);
    }

    public GBSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSeparator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        // setBackgroundColor replaces any background drawable set from XML with a plain colour.
        setBackgroundColor(color);
    }
}
