/*
 * Converts CSS-style color strings to ARGB ints and answers a few color questions for the UI.
 * getColorOrDefault parses through WXResourceUtils and keeps a process-wide LRU cache of up to
 * 1024 parsed strings; getColor and getColorWithFallback both go through it. isAlphaColor
 * classifies a string by its syntax alone, without parsing it. isForegroundColorLight asks the
 * platform's immersion style class only when that class is present. tintDialogButtons recolors
 * dialog buttons only when a system theme resource is absent.
 */
package com.huawei.fastapp.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.Button;

import com.huawei.android.immersion.ImmersionStyle;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class ColorUtils {

    private static final Pattern hexPattern = Pattern.compile("^#[0-9a-fA-F]{3,9}$");

    private static final Pattern rgbaPattern =
            Pattern.compile("^(rgba?[\\(])([\\s]*[0-9%]+[\\s]*),([\\s]*[0-9%]+[\\s]*),(([\\s]*[0-9%]+[\\s]*)," +
                    ")?([\\s]*[0-9.]+[\\s]*)[\\)]$");

    private static final Pattern rgbPattern =
            Pattern.compile("^(rgb[\\(])([\\s]*[0-9%]+[\\s]*),([\\s]*[0-9%]+[\\s]*),([\\s]*[0-9.]+[\\s]*)[\\)]$");

    private static LruCache<String, Integer> colorCache = new LruCache<>(1024);

    /**
     * Matching order matters: rgbaPattern's "rgba?" also matches "rgb(1,2,3)", so the rgb test
     * must run first to return false. A hex string has no alpha only at length 4 ("#fff") or 7
     * ("#ffffff"); every other length from 5 to 10, e.g. "#ffff" or "#ff000000", counts as alpha.
     * Input must be non-null, because matcher throws NullPointerException.
     */
    public static boolean isAlphaColor(String color) {
        if (rgbPattern.matcher(color).matches()) {
            return false;
        }
        if (hexPattern.matcher(color).matches()) {
            return color.length() != 4 && color.length() != 7;
        }
        return rgbaPattern.matcher(color).matches() || color.toLowerCase(Locale.ENGLISH).trim().startsWith("hsla");
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true (light) when the suggestion is 0, false for any other suggestion, and true when
     * the class is missing or the call throws. Checking the class by name first keeps devices
     * without it off the direct reference.
     */
    public static boolean isForegroundColorLight(int color) {
        if (classExists("com.huawei.android.immersion.ImmersionStyle")) {
            FastLogUtils.e("utils", "isExsitOfClass ");
            try {
                if (ImmersionStyle.getSuggestionForgroundColorStyle(color) == 0) {
                    FastLogUtils.e("utils", "isExsitOfClass 0");
                    return true;
                } else {
                    FastLogUtils.e("utils", "isExsitOfClass 1");
                    return false;
                }
            } catch (Throwable e) {
                FastLogUtils.e("utils", "isForgroundColorStyleLight Exception");
            }
        }
        return true;
    }

    /**
     * Integer.MIN_VALUE is the default returned for an empty or unparseable string, so callers
     * compare against it to detect failure.
     */
    public static int getColor(String colorValue) {
        return getColorOrDefault(colorValue, Integer.MIN_VALUE);
    }

    public static int getColorOrDefault(String colorValue, int defaultColor) {
        if (TextUtils.isEmpty(colorValue)) {
            return defaultColor;
        }

        Integer color = colorCache.get(colorValue);
        if (color != null) {
            return color;
        }

        color = WXResourceUtils.getColor(colorValue, defaultColor);
        // A result equal to this call's default is not stored, so a later lookup of the same
        // string uses the default passed then.
        if (color != defaultColor) {
            colorCache.put(colorValue, color);
        }
        return color;
    }

    /**
     * The fallback is parsed first, and its color becomes colorValue's default. If both strings
     * fail, the result is Integer.MIN_VALUE.
     */
    public static int getColorWithFallback(String colorValue, String fallbackValue) {
        return getColorOrDefault(colorValue, getColor(fallbackValue));
    }

    /**
     * Returns early when the system defines the theme style (a non-zero identifier) or when dialog
     * is null. Otherwise both the positive and negative buttons get opaque black text, so the
     * dialog must already be shown for getButton to return them.
     */
    public static void tintDialogButtons(AlertDialog dialog) {
        if (Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null) != 0 || dialog == null) {
            return;
        }
        Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        pButton.setTextColor(Color.parseColor("#ff000000"));
        nButton.setTextColor(Color.parseColor("#ff000000"));

    }
}
