/*
 * Wraps an EditText in a GBMaterialBackgroundView and drives that box's border from the field's
 * state. Focus marks the border selected. Leaving the field with failing validators, or calling
 * animateFieldError, sets the error colour, and any text change clears it. Validation runs the
 * live validator list but skips it for an empty optional field. Font, hint colour, direction,
 * margins and border colours are passed on to the inner views; initDefaultMaterialTextFont reads
 * the current text colour, so it belongs after setSettingsFont.
 */
package com.obvizo.v2.core.common.views.material.edittext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.styles.GBUIColor;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit text inside a bordered box. The border takes the selected colour while the field has
 * focus; a field that fails its validators when it loses focus, or on animateFieldError(), shows
 * the error colour until its text changes.
 */
public class GBMaterialEditText extends LinearLayout {
    /**
     * Opaque red in ARGB; because it is non-zero, the border view shows it over the selected and
     * normal colours until it is reset to 0.
     */
    private static final int ERROR_COLOR = 0xFFE53935;
    private static final long SHAKE_DURATION_MS = 400;

    /**
     * Checked in insertion order, and the first failing validator decides; an empty list lets
     * every text pass.
     */
    private final List<GBInputValidator> mInputValidators = new ArrayList<>();
    private GBMaterialBackgroundView mBackgroundView;
    private EditText mEditText;
    /**
     * False by default, so an empty field counts as valid without running any validator.
     */
    private boolean mIsRequired;

    public GBMaterialEditText(Context context) {
        super(context);
        init(context);
    }

    public GBMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GBMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mBackgroundView = new GBMaterialBackgroundView(context);
        mEditText = new EditText(context);
        // With the platform background removed, the box's shape and the border view are the only
        // frame around the text.
        mEditText.setBackground(null);
        int horizontal = UiUtils.convertDpToPixel(12f, context);
        int vertical = UiUtils.convertDpToPixel(10f, context);
        mEditText.setPadding(horizontal, vertical, horizontal, vertical);
        mEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Index 0 puts the edit text before the border view that the box added in its own
        // constructor, so the border is drawn over the text area rather than under it.
        mBackgroundView.addView(mEditText, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mBackgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The border view's selected state makes it pick the selected colour over the
                // normal one.
                mBackgroundView.getBorderView().setSelected(hasFocus);
                // Validation runs only on leaving the field, so typing never shows the error
                // before the user moves on.
                if (!hasFocus && !isValid()) {
                    mBackgroundView.getBorderView().setErrorColor(ERROR_COLOR);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including one from setText, clears the error colour, and the border
                // falls back to the selected or normal colour.
                mBackgroundView.getBorderView().setErrorColor(0);
            }
        });
    }

    public void setEditTextHorizontalMargins(int margin) {
        // The cast holds because init added the edit text to a FrameLayout with FrameLayout
        // params; start and end margins follow the layout direction.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        mEditText.setLayoutParams(params);
    }

    public GBMaterialBackgroundView getBackgroundView() {
        return mBackgroundView;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** Text colour, size (sp, when set) and typeface (when the font has one). */
    public void setSettingsFont(GBSettingsFont font) {
        mEditText.setTextColor(font.getColor());
        // A size of 0 or less keeps the current text size.
        if (font.getSize() > 0) {
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        }
        Typeface typeface = font.getTypeFace();
        if (typeface != null) {
            mEditText.setTypeface(typeface);
        }
    }

    /** Material look of the text: the hint in the text colour at half opacity. */
    public void initDefaultMaterialTextFont() {
        // Reads the text colour already applied, so it must follow setSettingsFont for the hint to
        // match the font colour.
        mEditText.setHintTextColor(UiUtils.addOpacity(mEditText.getCurrentTextColor(), 0.5f));
    }

    /** The live list: validators added to it apply from then on. */
    public List<GBInputValidator> getInputValidators() {
        return mInputValidators;
    }

    /** A field that is not required and left empty passes whatever its validators. */
    public void setIsRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    /** Shakes the field and shows the error colour until the text changes. */
    public void animateFieldError() {
        mBackgroundView.getBorderView().setErrorColor(ERROR_COLOR);
        float d = UiUtils.convertDpToPixel(8f, getContext());
        // With 8dp as 16px (density 2), the field moves through 0, 16, -16, 16, -16, 8, -8 and
        // back to 0 px over 400 ms, ending where it started.
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, d, -d, d, -d, d / 2, -d / 2, 0);
        shake.setDuration(SHAKE_DURATION_MS);
        shake.start();
    }

    public void setRTL(boolean isRtl) {
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mEditText.setTextDirection(isRtl ? TEXT_DIRECTION_RTL : TEXT_DIRECTION_LTR);
    }

    public String getText() {
        // Null only when the edit text holds no text object; an empty field otherwise gives an
        // empty string.
        return mEditText.getText() == null ? null : mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setSelectedColor(GBUIColor color) {
        mBackgroundView.getBorderView().setSelectedColor(color.getColor());
    }

    public void setNormalColor(GBUIColor color) {
        mBackgroundView.getBorderView().setNormalColor(color.getColor());
    }

    /**
     * An optional empty field passes outright; otherwise every validator must accept the text, so
     * a required empty field with no validators still passes.
     */
    private boolean isValid() {
        String text = getText();
        if (!mIsRequired && (text == null || text.isEmpty())) {
            return true;
        }
        for (GBInputValidator validator : mInputValidators) {
            if (!validator.isValid(text)) {
                return false;
            }
        }
        return true;
    }
}
