/*
 * Finds the script of a locale after likely subtags are added, choosing the mechanism by API
 * level. From API 24 it calls android.icu ULocale directly. Below that, a static initializer looks
 * up hidden libcore.icu.ICU methods by reflection: on 21 to 23 a Locale-based addLikelySubtags,
 * and below 21 String-based getScript and addLikelySubtags. getScript2 then uses whichever path
 * matches the running API.
 */
package com.huawei.fastapp;

import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Simple class for compatibility with platform versions only.
 */
public final class ICUCompat {
    private static final String TAG = "ICUCompat";

    /**
     * Set only below API 21; null if reflection failed there or on newer APIs.
     */
    private static Method getScriptMethod;

    /**
     * Below 21 this takes a String, on 21 to 23 a Locale; it stays null from 24 up.
     */
    private static Method addLikelySubtagsMethod;

    static {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                Class<?> clazz = Class.forName("libcore.icu.ICU");
                if (clazz != null) {
                    getScriptMethod = clazz.getMethod("getScript", String.class);
                    addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags", String.class);
                }
            } catch (Exception e) {
                // Both are cleared so the String helpers fall back instead of calling a
                // half-initialised pair.
                getScriptMethod = null;
                addLikelySubtagsMethod = null;
                Log.w(TAG, e);
            }
        } else if (Build.VERSION.SDK_INT < 24) {
            try {
                final Class<?> clazz = Class.forName("libcore.icu.ICU");
                addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags", Locale.class);
            } catch (Exception e) {
                // On 21 to 23 getScript2 relies on this method unconditionally, so a lookup
                // failure aborts class initialisation instead of leaving it null.
                throw new IllegalStateException(e);
            }
        }
    }

    private ICUCompat() { }

    /**
     * Returns the plain locale string, for example "en_US", when the method is missing or the call
     * fails.
     */
    private static String callAddLikelySubtags(Locale locale) {
        final String localeString = locale.toString();
        try {
            if (addLikelySubtagsMethod != null) {
                return (String) addLikelySubtagsMethod.invoke(null, localeString);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, e);
        }
        return localeString;
    }

    /**
     * Returns null when the reflective method is missing or the call fails.
     */
    private static String callGetScript(String locale) {
        try {
            if (getScriptMethod != null) {
                return (String) getScriptMethod.invoke(null, locale);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    @Nullable
    public static String getScript2(Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Adding likely subtags fills a missing script, so English resolves to "Latn" rather
            // than an empty script.
            return android.icu.util.ULocale.addLikelySubtags(
                    android.icu.util.ULocale.forLocale(locale)).getScript();
        } else if (Build.VERSION.SDK_INT >= 21) {
            try {
                return ((Locale) addLikelySubtagsMethod.invoke(null, locale)).getScript();
            } catch (InvocationTargetException | IllegalAccessException e) {
                Log.w(TAG, e);
                // Falls back to the locale's own script, which is empty when the locale never
                // stated one.
                return locale.getScript();
            }
        } else {
            // Below 21 the expanded locale string is fed to the String-based getScript.
            final String addLikelySubtags = callAddLikelySubtags(locale);
            if (addLikelySubtags != null) {
                return callGetScript(addLikelySubtags);
            } else {
                return null;
            }
        }
    }
}
