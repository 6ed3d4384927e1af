/*
 * Turns design sizes into pixels and finds the card a view belongs to. Loose inputs, whether
 * Numbers or strings such as "12px", go through number(), which reads a leading numeric prefix;
 * callers then fall back to a default, a scale of 1 or a size of 0. Scale is screen width in
 * pixels divided by a design width, and getDesignWidth gives 750 for every view. Several methods
 * ignore their arguments and return a constant (0, 0f or null), and applyLayout does nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DimensionUtils {
    /**
     * Design width returned for every view; a 750-wide design on a 1080px screen scales by 1.44.
     */
    private static final int DEFAULT_DESIGN_WIDTH = 750;

    /**
     * Numbers pass straight through; other values are trimmed and cut at the first character that
     * is not a sign, digit, dot or exponent: "12.5px" gives 12.5, "px" gives null, and a run like
     * "1-2" fails to parse and also gives null.
     */
    private static Float number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value).trim();
        int end = 0;
        while (end < text.length() && "+-.0123456789eE".indexOf(text.charAt(end)) >= 0) {
            end++;
        }
        try {
            return end == 0 ? null : Float.parseFloat(text.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }
    public static void applyLayout(CardContext cardView, View view) {
    }

    /**
     * The display density of the context; the app instance does not change it.
     */
    public static float getDensity(Context context, Object appInstance) {
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    public static float applyScale(float scale, float size) {
        return scale * size;
    }

    /**
     * Any non-Context object, null included, leaves dp unconverted.
     */
    public static float dpToPx(Object context, float dp) {
        return context instanceof Context ? dp * ((Context) context).getResources().getDisplayMetrics().density : dp;
    }

    public static CardContext findCard(FlexRadioButton view) {
        return findCardOf(view);
    }

    public static CardContext findCardContext(ViewGroup view) {
        return findCardOf(view);
    }

    public static CardContext findCardView(GlideImageView view) {
        return findCardOf(view);
    }

    public static Object getAppInstance(ColorTarget colorTarget) {
        return null;
    }

    public static <T> CardContext getCardView(T view) {
        return view instanceof View ? findCardOf((View) view) : null;
    }

    /**
     * The card a view belongs to: the CardContext stored under quick_card_context on the view or on
     * the nearest ancestor that has one; null outside a card.
     */
    private static CardContext findCardOf(View view) {
        Object current = view;
        while (current instanceof View) {
            Object tag = ((View) current).getTag(com.huawei.quickcard.core.R.id.quick_card_context);
            if (tag instanceof CardContext) {
                return (CardContext) tag;
            }
            current = ((View) current).getParent();
        }
        return null;
    }

    public static <T> int getDensity(T view) {
        return 0;
    }

    public static Object getDensityBase(View view) {
        // Returns a boxed Float density, or 1 when the view is null.
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    public static int getDesignWidth(View view) {
        return DEFAULT_DESIGN_WIDTH;
    }

    public static float getFontScale(Context context, float viewScale) {
        // The font scale multiplies the view scale: 2 with font scale 1.3 gives 2.6.
        return context == null ? viewScale : viewScale * context.getResources().getConfiguration().fontScale;
    }

    public static <T> float getParentSize(T view) {
        return 0f;
    }

    public static Object getScale(Context context, Object designWidth) {
        Float design = number(designWidth);
        // A null context or an unreadable or non-positive design width all give a scale of 1, so
        // the division below never divides by zero.
        if (context == null || design == null || design <= 0) {
            return 1f;
        }
        // For example, 1080 pixels wide with design width "750" gives 1.44.
        return context.getResources().getDisplayMetrics().widthPixels / design;
    }

    public static Object getScaleFactor(Context context, int designWidth) {
        if (context == null || designWidth <= 0) {
            return 1f;
        }
        // The float cast keeps the division from being integer: 1080 over 750 gives 1.44 rather
        // than 1.
        return context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
    }

    public static float getScaledDimension(Context context, float dp) {
        return context == null ? dp : dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The design width the view's sizes are given in, which getScale turns into a scale.
     */
    public static Object getViewConfig(View view) {
        return getDesignWidth(view);
    }

    public static float getViewScale(TextView view) {
        return 0f;
    }

    public static float parseFloat(String text, float defaultValue) {
        Float value = number(text);
        return value == null ? defaultValue : value;
    }

    public static Number parseNumber(String text, int defaultValue) {
        Float value = number(text);
        // Returns a Float when parsing succeeds and an Integer default otherwise, so callers get
        // differing Number types.
        return value == null ? Integer.valueOf(defaultValue) : value;
    }

    public static int resolve(Object text, int defaultValue) {
        Float value = number(text);
        // Rounds half up: "2.5" gives 3.
        return value == null ? defaultValue : Math.round(value);
    }

    public static int toPixel(Object factor, Object size) {
        return Math.round(toPixels(factor, size));
    }

    public static float toPixels(Object factor, Object size) {
        Float scale = number(factor);
        Float value = number(size);
        // An unreadable factor means scale 1 and an unreadable size means 0: factor "2" with size
        // "10px" gives 20.
        return (scale == null ? 1f : scale) * (value == null ? 0f : value);
    }

    public static int toPx(Context context, Object size) {
        Float value = number(size);
        // The size is taken as dp, then rounded: "3.4" at density 2 gives 7.
        return Math.round(dpToPx(context, value == null ? 0f : value));
    }

}
