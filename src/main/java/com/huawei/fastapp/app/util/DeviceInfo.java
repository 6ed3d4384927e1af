/*
 * Reports device facts for requests, drawn from the Build constants, secure settings, the resource
 * configuration and system properties read by reflection. getEmuiVersion and getPhoneType both go
 * through getSystemProperty, which returns an empty string rather than null on any failure, so
 * callers can use its result directly. The class only has static members and keeps no state.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device facts sent with the app center's requests.
 */
public final class DeviceInfo {
    private static final String PLATFORM = "Android";

    /**
     * Phone type 0: a phone; 1: a pad; 2: a TV (from ro.build.characteristics).
     */
    private static final int TYPE_PHONE = 0;

    private static final int TYPE_PAD = 1;

    private static final int TYPE_TV = 2;

    private DeviceInfo() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProductModel() {
        return Build.PRODUCT;
    }

    public static String getSupportModel() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getEmuiVersion() {
        return getSystemProperty("ro.build.version.emui");
    }

    public static String getPhoneType() {
        // Never null here, because getSystemProperty falls back to an empty string. An empty or
        // unreadable property gives TYPE_PHONE.
        String characteristics = getSystemProperty("ro.build.characteristics");
        // Checked before "tablet", so a value holding both words, such as "tablet,tv", reports
        // TYPE_TV ("2"). These are substring matches, not exact values.
        if (characteristics.contains("tv")) {
            return String.valueOf(TYPE_TV);
        }
        if (characteristics.contains("tablet")) {
            return String.valueOf(TYPE_PAD);
        }
        return String.valueOf(TYPE_PHONE);
    }

    /**
     * The app-scoped Android id of this device.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string, not null, when there is no context or no id.
        return id == null ? "" : id;
    }

    /**
     * The locale as language_COUNTRY (or just the language).
     */
    public static String getLocale(Context context) {
        // Without a context the JVM default locale is used. Otherwise the first locale of the
        // resource configuration is used.
        Locale locale = context == null ? Locale.getDefault()
            : context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        // For example English in the United States gives "en_US", and a locale with no country
        // gives just "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is loaded and called by reflection. The
            // empty default passed below is returned when the key is unset.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
