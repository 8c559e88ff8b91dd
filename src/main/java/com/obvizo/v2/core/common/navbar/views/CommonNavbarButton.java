/*
 * Builds text buttons for navbars. The constructor sets the shared look: padding, a centred single
 * line, 16sp text, and the theme's selectable background when it resolves. The factories pick a
 * localized label from Languages and the section's button colour. initUI applies the text, the
 * colour and an optional tinted icon. setEnabled couples the enabled state with opacity.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;

/** A navbar text button, in the section's navbar button colour; dimmed while disabled. */
public class CommonNavbarButton extends GBTextView {
    private static final float TEXT_SIZE_SP = 16f;
    private static final float DISABLED_ALPHA = 0.4f;

    public CommonNavbarButton(Context context) {
        super(context);
        int padding = UiUtils.convertDpToPixel(12f, context);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        setClickable(true);
        setFocusable(true);
        TypedValue ripple = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute; the button then keeps
        // its default background instead of receiving an unset resource id.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            setBackgroundResource(ripple.resourceId);
        }
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return create(context, Languages.getNavbarBackButton(), sectionId);
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return create(context, Languages.getNavbarCloseButton(), sectionId);
    }

    public static CommonNavbarButton createSettingsFilledButton(Context context, String sectionId) {
        return create(context, Languages.getNavbarSettingsButton(), sectionId);
    }

    private static CommonNavbarButton create(Context context, String text, String sectionId) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        // Factory buttons have no icon; passing null also clears any compound drawable set
        // earlier.
        button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        return button;
    }

    /** @param icon optional icon shown before the text, tinted with the colour */
    public void initUI(String text, int color, Drawable icon) {
        setText(text);
        setTextColor(color);
        if (icon != null) {
            // mutate gives this drawable its own state, so tinting it does not tint other users of
            // the same drawable resource.
            Drawable tinted = icon.mutate();
            tinted.setTint(color);
            setCompoundDrawablesRelativeWithIntrinsicBounds(tinted, null, null, null);
            setCompoundDrawablePadding(UiUtils.convertDpToPixel(4f, getContext()));
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button shows at 0.4 opacity, and enabling it again restores full opacity.
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
