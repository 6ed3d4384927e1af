package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DimensionUtils {
    private static final int DEFAULT_DESIGN_WIDTH = 750;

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
    public static void applyLayout(CardView2 arg0, View arg1) {
    }

    /**
     * The display density of the context; the app instance does not change it.
     */
    public static float getDensity(Context context, Object appInstance) {
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    public static float applyScale(float arg0, float arg1) {
        return arg0 * arg1;
    }

    public static float dpToPx(Object arg0, float arg1) {
        return arg0 instanceof Context ? arg1 * ((Context) arg0).getResources().getDisplayMetrics().density : arg1;
    }

    public static CardView2 findCard(FlexRadioButton arg0) {
        return findCardOf(arg0);
    }

    public static CardView2 findCardContext(ViewGroup arg0) {
        return findCardOf(arg0);
    }

    public static CardView2 findCardView(GlideImageView arg0) {
        return findCardOf(arg0);
    }

    public static Object getAppInstance(ColorTarget arg0) {
        return null;
    }

    public static <T> CardView2 getCardView(T arg0) {
        return arg0 instanceof View ? findCardOf((View) arg0) : null;
    }

    /**
     * The card a view belongs to: the CardView2 stored under quick_card_context on the view or on
     * the nearest ancestor that has one; null outside a card.
     */
    private static CardView2 findCardOf(View view) {
        Object current = view;
        while (current instanceof View) {
            Object tag = ((View) current).getTag(com.huawei.quickcard.core.R.id.quick_card_context);
            if (tag instanceof CardView2) {
                return (CardView2) tag;
            }
            current = ((View) current).getParent();
        }
        return null;
    }

    public static <T> int getDensity(T arg0) {
        return 0;
    }

    public static Object getDensityBase(View arg0) {
        return arg0 == null ? 1f : arg0.getResources().getDisplayMetrics().density;
    }

    public static int getDesignWidth(View arg0) {
        return DEFAULT_DESIGN_WIDTH;
    }

    public static float getFontScale(Context arg0, float arg1) {
        return arg0 == null ? arg1 : arg1 * arg0.getResources().getConfiguration().fontScale;
    }

    public static <T> float getParentSize(T arg0) {
        return 0f;
    }

    public static Object getScale(Context arg0, Object arg1) {
        Float design = number(arg1);
        if (arg0 == null || design == null || design <= 0) {
            return 1f;
        }
        return arg0.getResources().getDisplayMetrics().widthPixels / design;
    }

    public static Object getScaleFactor(Context arg0, int arg1) {
        if (arg0 == null || arg1 <= 0) {
            return 1f;
        }
        return arg0.getResources().getDisplayMetrics().widthPixels / (float) arg1;
    }

    public static float getScaledDimension(Context arg0, float arg1) {
        return arg0 == null ? arg1 : arg1 * arg0.getResources().getDisplayMetrics().density;
    }

    /**
     * The design width the view's sizes are given in, which getScale turns into a scale.
     */
    public static Object getViewConfig(View arg0) {
        return getDesignWidth(arg0);
    }

    public static float getViewScale(TextView arg0) {
        return 0f;
    }

    public static float parseFloat(String arg0, float arg1) {
        Float value = number(arg0);
        return value == null ? arg1 : value;
    }

    public static Number parseNumber(String arg0, int arg1) {
        Float value = number(arg0);
        return value == null ? Integer.valueOf(arg1) : value;
    }

    public static int resolve(Object arg0, int arg1) {
        Float value = number(arg0);
        return value == null ? arg1 : Math.round(value);
    }

    public static int toPixel(Object arg0, Object arg1) {
        return Math.round(toPixels(arg0, arg1));
    }

    public static float toPixels(Object arg0, Object arg1) {
        Float scale = number(arg0);
        Float value = number(arg1);
        return (scale == null ? 1f : scale) * (value == null ? 0f : value);
    }

    public static int toPx(Context arg0, Object arg1) {
        Float value = number(arg1);
        return Math.round(dpToPx(arg0, value == null ? 0f : value));
    }

}
