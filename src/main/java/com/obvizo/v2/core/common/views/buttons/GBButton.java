/*
 * Button subclass with only the standard constructors; GBButtonGlobalStyleHelper takes an instance
 * of it as the button it styles.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Button styled from settings through GBButtonGlobalStyleHelper. */
public class GBButton extends Button {
    public GBButton(Context context) {
        super(context);
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
