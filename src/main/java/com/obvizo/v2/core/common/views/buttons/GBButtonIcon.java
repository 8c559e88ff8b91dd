/*
 * An icon button whose three constructors pass straight through to GBButton. Its one added method
 * styles it from button settings at a given level by handing the work to a helper started on this
 * very button.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsButton;

/** Button that can style itself from button settings. */
public class GBButtonIcon extends GBButton {
    public GBButtonIcon(Context context) {
        super(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** See {@link GBButtonGlobalStyleHelper#styleButtonWithLevel(int, GBSettingsButton)}. */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(level, settings);
    }
}
