/*
 * RelativeLayout with one setter that switches its layout direction between right-to-left and
 * left-to-right.
 */
package com.obvizo.v2.core.common.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout whose layout direction follows the settings' RTL flag. */
public class GBRelativeLayout extends RelativeLayout {
    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsRtl(boolean isRtl) {
        // Start and end rules of the children, and padding, resolve against this direction, so
        // with RTL "start" means the right side.
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
