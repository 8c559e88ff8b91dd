package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.FieldStyle;

/** Drawing helpers: dp conversion, colours, settings backgrounds and icons. */
public final class UiUtils {
    /** Corner radius of the ROUNDED subscription shape. */
    private static final int ROUNDED_RADIUS_DP = 6;
    /** Corner radius of SQUARE_ROUNDED buttons and fields. */
    private static final int SQUARE_ROUNDED_RADIUS_DP = 5;
    /** Corner radius of ROUNDED fields (the same as GBUserV3ProfileField's border). */
    private static final int ROUNDED_FIELD_RADIUS_DP = 25;
    /** Larger than any view: GradientDrawable caps it at half the shorter side, which gives a pill. */
    private static final float PILL_RADIUS = 10000f;

    private UiUtils() {
    }

    /**
     * Uses the application's display metrics, so no Context is needed. The Context overload uses
     * that context's metrics instead.
     */
    public static int convertDpToPixel(float dp) {
        return toPixels(dp, GBApplication.getAppResources().getDisplayMetrics());
    }

    public static int convertDpToPixel(int dp) {
        return convertDpToPixel((float) dp);
    }

    public static int convertDpToPixel(float dp, Context context) {
        return toPixels(dp, context.getResources().getDisplayMetrics());
    }

    private static int toPixels(float dp, DisplayMetrics metrics) {
        // Rounded to the nearest pixel. Example: 6 dp at density 2.625 is 15.75, which gives 16
        // px.
        return Math.round(dp * metrics.density);
    }

    /** The colour with its alpha multiplied by opacity (0..1). */
    public static int addOpacity(int color, float opacity) {
        // Opacity is clamped to 0..1. Example: 0x80FF0000 with 0.5 gives alpha 64, so 0x40FF0000.
        int alpha = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, opacity)));
        // RGB is kept and only the top byte is replaced. An alpha of 255 makes the int negative,
        // which is still a valid colour.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** The colour with its brightness lowered by a fifth, alpha kept. */
    public static int getDarkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is scaled. White becomes grey 204, and black stays black.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
        // The gradient is used only when it is enabled. The plain ColorDrawable has no corners.
        if (isEnabled(gradient)) {
            return createShape(GradientDrawable.RECTANGLE, gradient, color, 0f);
        }
        return new ColorDrawable(color);
    }

    public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient gradient, int color) {
        // The oval ignores the radius, because createShape sets corners only on rectangles.
        return createShape(GradientDrawable.OVAL, gradient, color, 0f);
    }

    /**
     * The radius is in pixels, not dp.
     */
    public static Drawable generateRectangleGradientBackground(GBSettingsGradient gradient, int color, int radius) {
        return createShape(GradientDrawable.RECTANGLE, gradient, color, radius);
    }

    public static Drawable generateRoundedGradientBackground(GBSettingsGradient gradient, int color) {
        return createShape(GradientDrawable.RECTANGLE, gradient, color, convertDpToPixel(ROUNDED_RADIUS_DP));
    }

    /** A plain colour shape, with a border when borderColor is not 0; a pill when fullyRounded, else slightly rounded. */
    public static Drawable createRoundedBackground(int color, int borderColor, boolean fullyRounded) {
        // The cast holds because createShape always returns a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createShape(GradientDrawable.RECTANGLE, null, color,
                fullyRounded ? PILL_RADIUS : convertDpToPixel(SQUARE_ROUNDED_RADIUS_DP));
        if (borderColor != 0) {
            drawable.setStroke(convertDpToPixel(1), borderColor);
        }
        return drawable;
    }

    /**
     * A background shaped by the button style, filled with the gradient when enabled or the colour;
     * with a darker fill while pressed or selected when withPressedState.
     */
    public static Drawable createStyledBackground(Context context, int color, GBSettingsGradient gradient,
                                                  boolean withPressedState, ButtonStyle style) {
        float radius = getButtonRadius(context, style);
        Drawable normal = createShape(GradientDrawable.RECTANGLE, gradient, color, radius);
        if (!withPressedState) {
            return normal;
        }
        // Both ends of the pressed gradient are darkened, and its angle is kept.
        GBSettingsGradient darkGradient = isEnabled(gradient)
                ? new GBSettingsGradient(true, getDarkenColor(gradient.getStartColor()),
                getDarkenColor(gradient.getEndColor()), gradient.getAngle())
                : null;
        Drawable pressed = createShape(GradientDrawable.RECTANGLE, darkGradient, getDarkenColor(color), radius);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first matching entry, so the empty state set must come last,
        // or it would match every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** Corner radius in pixels of a button style (ROUNDED = pill). */
    public static float getButtonRadius(Context context, ButtonStyle style) {
        // A null or unlisted style gives square corners.
        if (style == ButtonStyle.ROUNDED) {
            return PILL_RADIUS;
        }
        if (style == ButtonStyle.SQUARE_ROUNDED) {
            return convertDpToPixel(SQUARE_ROUNDED_RADIUS_DP, context);
        }
        return 0f;
    }

    public static Drawable generateFieldStyledGradientDrawable(Context context, FieldStyle style, GBSettingsGradient gradient) {
        float radius;
        switch (style) {
            case SQUARE_ROUNDED:
                radius = convertDpToPixel(SQUARE_ROUNDED_RADIUS_DP, context);
                break;
            case ROUNDED:
                radius = convertDpToPixel(ROUNDED_FIELD_RADIUS_DP, context);
                break;
            default:
                // Any style other than SQUARE_ROUNDED and ROUNDED gives square corners.
                radius = 0f;
        }
        // The transparent colour is used only when the gradient is disabled, which leaves the
        // field clear.
        return createShape(GradientDrawable.RECTANGLE, gradient, Color.TRANSPARENT, radius);
    }

    /** The image's bitmap, tinted with color unless the image keeps its own colours; null if there is none. */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int color) {
        if (image == null) {
            return null;
        }
        Bitmap bitmap = DataManager.instance().getSettingsBitmap(image.getImageUrl());
        // Images marked as colored keep their own pixels and are not tinted.
        return image.isColored() ? bitmap : createColoredBitmap(bitmap, color);
    }

    /** A copy of the bitmap with every visible pixel in color (the alpha shape is kept). */
    public static Bitmap createColoredBitmap(Bitmap source, int color) {
        if (source == null) {
            return null;
        }
        // ARGB_8888 keeps the transparent pixels of the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source alpha and takes the colour from the filter. With an opaque
        // colour, a half-transparent pixel becomes the colour at half alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Point getScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view's token still identifies the window.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Rectangle or oval filled with the gradient when enabled, else with the colour. */
    private static Drawable createShape(int shape, GBSettingsGradient gradient, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (isEnabled(gradient)) {
            drawable.setOrientation(orientation(gradient.getAngle()));
            drawable.setColors(new int[]{gradient.getStartColor(), gradient.getEndColor()});
        } else {
            drawable.setColor(color);
        }
        // An oval has no corners, so the radius applies only to rectangles.
        if (shape == GradientDrawable.RECTANGLE) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }

    private static boolean isEnabled(GBSettingsGradient gradient) {
        return gradient != null && gradient.isEnabled();
    }

    /** The settings angle (0 = left to right, 90 = top to bottom) rounded to the nearest 45 degrees. */
    private static GradientDrawable.Orientation orientation(int angle) {
        GradientDrawable.Orientation[] byStep = {
                GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
                GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
                GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR};
        // Java's % keeps the sign, so the next line wraps negative steps. Examples: 100 gives step
        // 2 (TOP_BOTTOM), -45 gives -1 and then 7 (BL_TR), and 400 gives 9 and then 1 (TL_BR).
        int step = Math.round(angle / 45f) % 8;
        return byStep[(step + 8) % 8];
    }
}
