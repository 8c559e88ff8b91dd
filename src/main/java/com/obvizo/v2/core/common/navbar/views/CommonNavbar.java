package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * The section navbar: a row of left buttons, the title and a row of right buttons. The collapsed
 * variant is that row alone; the expanded one adds a larger title below it. Colours and the title
 * font come from the section's navbar settings.
 */
public class CommonNavbar extends LinearLayout {
    /**
     * Standard heights: 56 dp for the single row and 104 dp for the row plus the large title,
     * which gets the remaining 48 dp.
     */
    public static final int COLLAPSED_HEIGHT_DP = 56;
    public static final int EXPANDED_HEIGHT_DP = 104;
    private static final float EXPANDED_TITLE_SCALE = 1.4f;
    private static final float SHADOW_ELEVATION_DP = 4f;

    private final LinearLayout mLeftButtons;
    private final LinearLayout mRightButtons;
    private final GBTextView mTitle;
    private final boolean mCollapsed;
    private final int mHeight;

    /** @param height height in pixels, or a negative value for the standard height of the variant */
    public CommonNavbar(Context context, String sectionId, boolean collapsed, int height) {
        super(context);
        mCollapsed = collapsed;
        // The button row is always 56 dp tall. At density 2 that is 112 px, and the expanded
        // default is 208 px.
        int barHeight = UiUtils.convertDpToPixel((float) COLLAPSED_HEIGHT_DP, context);
        // A height of 0 is kept as it is; only negative values select the default.
        mHeight = height >= 0 ? height
                : (collapsed ? barHeight : UiUtils.convertDpToPixel((float) EXPANDED_HEIGHT_DP, context));
        setOrientation(VERTICAL);
        setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mLeftButtons = new LinearLayout(context);
        mRightButtons = new LinearLayout(context);
        mTitle = new GBTextView(context);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        int padding = UiUtils.convertDpToPixel(8f, context);
        mTitle.setPadding(padding, 0, padding, 0);

        bar.addView(mLeftButtons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (collapsed) {
            // Collapsed, the title fills the space between the button rows. Expanded, an empty
            // weighted view pushes the right buttons to the end.
            bar.addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            bar.addView(new View(context), new LayoutParams(0, 0, 1f));
        }
        bar.addView(mRightButtons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In the expanded variant, the row never exceeds the total height. A custom height under
        // 56 dp leaves 0 px for the large title.
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, collapsed ? mHeight : Math.min(barHeight, mHeight)));

        if (!collapsed) {
            // Scales the text size the title has at this point, for example 20 px becomes 28 px.
            // This is applied only once, at construction.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitle.getTextSize() * EXPANDED_TITLE_SCALE);
            // Doubled side padding, plus bottom padding, keeps the large title off the edges.
            mTitle.setPadding(padding * 2, 0, padding * 2, padding);
            // Zero height with weight 1 gives the title all the height left under the row.
            addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // Sets the initial gravity. Later setTitle calls replace both the text and the alignment.
        setTitle("", true);
    }

    /** Sets the title, centred or aligned to the start. */
    public void setTitle(String title, boolean centered) {
        mTitle.setText(title);
        // A collapsed title is centred vertically in the row; an expanded title sits on the bottom
        // of its area.
        int vertical = mCollapsed ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        mTitle.setGravity(vertical | (centered ? Gravity.CENTER_HORIZONTAL : Gravity.START));
    }

    /**
     * A null button is ignored here too.
     */
    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
        addButton(mLeftButtons, button, listener);
    }

    /** A null button is ignored. */
    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
        addButton(mRightButtons, button, listener);
    }

    public void removeRightButtons() {
        mRightButtons.removeAllViews();
    }

    /** Height in pixels, the same whether or not the navbar is shown. */
    public int getNavBarHeight() {
        return mHeight;
    }

    /** Shows or hides the bottom shadow (elevation) that separates the navbar from scrolled content. */
    public void setShadowVisible(boolean visible) {
        // Elevation 0 removes the shadow. 4 dp is 12 px at density 3.
        setElevation(visible ? UiUtils.convertDpToPixel(SHADOW_ELEVATION_DP, getContext()) : 0f);
    }

    private static void addButton(LinearLayout row, CommonNavbarButton button, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(listener);
        row.addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
