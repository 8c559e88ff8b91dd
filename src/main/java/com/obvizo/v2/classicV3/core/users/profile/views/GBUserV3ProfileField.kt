/*
 * A labelled single-line text field for profile forms, styled from a GBSettingsField. Each
 * constructor inflates the same layout into this RelativeLayout. initField configures the inner
 * edit text and fonts, records whether the field is required, adds a not-empty validator when it
 * is, and then applies border radius, border colours and background from the field's style.
 * setLabel and isFieldValid both read the required flag, so initField has to run before them.
 * getFieldData and setText read and write the edit text's content, and animateFieldError pairs the
 * edit text's error animation with a short toast.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.Toast
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBNotEmptyInputValidator
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.data.SettingsConstants.FieldStyle
import kotlinx.android.synthetic.main.userv3_profile_field.view.*

class GBUserV3ProfileField : RelativeLayout {

    // Set only by initField. Until then setLabel adds no asterisk and isFieldValid accepts any
    // content.
    private var mIsRequired: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?) : super(context) {

        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }

    fun initField(gbSettingsField: GBSettingsField, isRequired: Boolean) {

        // Clears the inner margins and background padding before fonts and styling are applied, so
        // the edit text sits flush with its background view.
        v3_field_edittext.setEditTextHorizontalMargins(0)
        v3_field_edittext.backgroundView.setPadding(0, 0, 0, 0)
        v3_field_edittext.editText.isSingleLine = true
        v3_field_edittext.setSettingsFont(gbSettingsField.mTextFont)
        v3_field_edittext.initDefaultMaterialTextFont()

        v3_field_label.setGBSettingsFont(gbSettingsField.mTitleFont)

        mIsRequired = isRequired

        // Validators are appended and never removed here, so calling initField twice with true
        // leaves two not-empty validators in the list.
        if (isRequired) {

            v3_field_edittext.inputValidators.add(GBNotEmptyInputValidator())
            v3_field_edittext.setIsRequired(true)
        }

        setBorderStyle(gbSettingsField)
        setBackgroundColor(gbSettingsField)
    }

    fun setLabel(label: String) {

        // For example, the label "Email" on a required field is shown as "Email*".
        v3_field_label.text = if (mIsRequired) "$label*" else label
    }

    fun animateFieldError(error: String) {

        v3_field_edittext.animateFieldError()
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    fun setRTL(isRTL: Boolean) {

        v3_field_label.gravity = if (isRTL) Gravity.END else Gravity.START
        v3_field_edittext.setRTL(isRTL)
    }

    fun getFieldData(): String? {

        return v3_field_edittext.text
    }

    fun setText(text: String?) {

        // A null text leaves the field untouched. Identical text is not written again, so an
        // unchanged value does not trigger a new write to the edit text.
        text?.let { if (getFieldData() != text) v3_field_edittext.text = text }
    }

    fun setInputType(inputType: Int) {

        v3_field_edittext.editText.inputType = inputType
    }

    fun isFieldValid(): Boolean {

        // Non-required fields always pass. A required field passes only when Utils.isStringValid
        // accepts its current text.
        return if (mIsRequired) {

            Utils.isStringValid(getFieldData())
        } else {

            true
        }
    }

    private fun setBackgroundColor(gbSettingsField: GBSettingsField) {

        // A gradient that is present and enabled takes priority over the flat colour. mStyle is
        // passed to the gradient drawable so its shape follows the field style.
        if (gbSettingsField.mBackground.gradient != null &&
                gbSettingsField.mBackground.gradient.isEnabled) {

            v3_field_edittext.backgroundView.setBackground(GBUIBackground(GBUIBackground.BackgroundType.CUSTOM),
                    UiUtils.generateFieldStyledGradientDrawable(context,
                            gbSettingsField.mStyle, gbSettingsField.mBackground.gradient))
        } else {

            // This when is an expression with no else branch, so each FieldStyle value has its own
            // background type. All of them are filled with mBackground.color.
            val background: GBUIBackground = when (gbSettingsField.mStyle) {

                FieldStyle.SQUARE -> GBUIBackground(GBUIBackground.BackgroundType.SQUARE, GBUIColor(gbSettingsField.mBackground.color))
                FieldStyle.SQUARE_ROUNDED -> GBUIBackground(GBUIBackground.BackgroundType.SQUAREROUNDED, GBUIColor(gbSettingsField.mBackground.color))
                FieldStyle.ROUNDED -> GBUIBackground(GBUIBackground.BackgroundType.ROUNDED, GBUIColor(gbSettingsField.mBackground.color))
            }

            v3_field_edittext.backgroundView.setBackground(background)
        }
    }

    private fun setBorderStyle(gbSettingsField: GBSettingsField) {

        // The radius is 0 for SQUARE, 5dp for SQUARE_ROUNDED and 25dp for ROUNDED, converted to
        // pixels. For example, at a screen density of 2, 25dp becomes 50 px.
        when (gbSettingsField.mStyle) {

            FieldStyle.SQUARE -> v3_field_edittext.backgroundView.borderView.setBorderRadius(0)
            FieldStyle.SQUARE_ROUNDED -> v3_field_edittext.backgroundView.borderView.setBorderRadius(UiUtils.convertDpToPixel(5f, context))
            FieldStyle.ROUNDED -> v3_field_edittext.backgroundView.borderView.setBorderRadius(UiUtils.convertDpToPixel(25f, context))
        }

        // The normal and selected colours are both mBorderColor, so the border looks the same in
        // either state.
        v3_field_edittext.apply {

            setSelectedColor(GBUIColor(gbSettingsField.mBorderColor))
            setNormalColor(GBUIColor(gbSettingsField.mBorderColor))
        }
    }
}
