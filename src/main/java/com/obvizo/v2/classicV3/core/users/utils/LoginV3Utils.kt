package com.obvizo.v2.classicV3.core.users.utils

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText

import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity.PolicyV3FragmentType
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

/** Drawables, field error feedback and the terms text shared by the login V3 screens. */
object LoginV3Utils {

    private const val BORDER_WIDTH_DP = 1f
    private const val CORNER_RADIUS_DP = 5f
    private const val SHAKE_DISTANCE_DP = 8f
    private const val SHAKE_DURATION_MS = 400L
    // The red border stays a little after the shake so the user sees which field is wrong.
    private const val ERROR_BORDER_DURATION_MS = 1500L

    /** A fill with a 1dp border; corners of 5dp when rounded. */
    fun createButtonBackground(context: Context?, fillColor: Int, borderColor: Int, rounded: Boolean): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(fillColor)
            // Sizes are converted from dp to whole pixels. A null context still converts, through
            // UiUtils' context-free form.
            setStroke(dpToPixel(context, BORDER_WIDTH_DP), borderColor)
            if (rounded) {
                cornerRadius = dpToPixel(context, CORNER_RADIUS_DP).toFloat()
            }
        }
    }

    /** Turns the field's border red and shakes it, then gives back its normal background. */
    fun animateFieldError(field: EditText, fillColor: Int, borderColor: Int, rounded: Boolean) {
        // The red border is set first, so it shows during the whole shake.
        field.background = createButtonBackground(field.context, fillColor, Color.RED, rounded)

        val distance = dpToPixel(field.context, SHAKE_DISTANCE_DP).toFloat()
        // Swings of the full distance, then half, ending at 0 so the field rests where it started.
        // At density 2 the full swing is 16px.
        ObjectAnimator.ofFloat(field, View.TRANSLATION_X, 0f, distance, -distance, distance, -distance, distance / 2, -distance / 2, 0f).apply {
            duration = SHAKE_DURATION_MS
            start()
        }

        // Restores the border after 1500ms, well after the 400ms shake ends.
        field.postDelayed({
            field.background = createButtonBackground(field.context, fillColor, borderColor, rounded)
        }, ERROR_BORDER_DURATION_MS)
    }

    /** A square of the given size in pixels: filled with checkedColor when checked, outlined with uncheckedColor otherwise. */
    fun createCheckboxDrawable(context: Context, checkedColor: Int, uncheckedColor: Int, size: Int): Drawable {
        val borderWidth = dpToPixel(context, BORDER_WIDTH_DP)
        val checked = GradientDrawable().apply {
            setColor(checkedColor)
            setStroke(borderWidth, checkedColor)
            setSize(size, size)
        }
        val unchecked = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setStroke(borderWidth, uncheckedColor)
            setSize(size, size)
        }
        return StateListDrawable().apply {
            // A StateListDrawable uses the first matching state, and the empty set matches every
            // state, so it must come last.
            addState(intArrayOf(android.R.attr.state_checked), checked)
            addState(intArrayOf(), unchecked)
        }
    }

    /** The terms acceptance sentence whose terms and privacy words open the matching policy screen. */
    fun getLoginSpannableTerms(): CharSequence {
        val tosWord = Languages.getProfileV3LinksTos()
        val privacyWord = Languages.getProfileV3LinksPrivacy()
        // The format string takes the terms word first, then the privacy word.
        val text = String.format(Languages.getLoginV3AcceptTerms(), tosWord, privacyWord)
        val spannable = SpannableString(text)

        // The span goes on the first occurrence of the word in the sentence.
        val tosStart = text.indexOf(tosWord)
        addPolicySpan(spannable, tosStart, tosWord.length, PolicyV3FragmentType.TOS)
        // The privacy word is searched after the terms word, in case one contains the other.
        val privacyFrom = if (tosStart < 0) 0 else tosStart + tosWord.length
        addPolicySpan(spannable, text.indexOf(privacyWord, privacyFrom), privacyWord.length, PolicyV3FragmentType.PRIVACY)
        return spannable
    }

    private fun addPolicySpan(spannable: SpannableString, start: Int, length: Int, type: PolicyV3FragmentType) {
        // A word missing from the sentence gets no link.
        if (start < 0) {
            return
        }
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                RootPrivacyV3Activity().startActivity(widget.context, type, fromLoginView = true, refreshPrivacy = true)
            }
        }
        spannable.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun dpToPixel(context: Context?, dp: Float): Int {
        return if (context != null) UiUtils.convertDpToPixel(dp, context) else UiUtils.convertDpToPixel(dp)
    }
}
