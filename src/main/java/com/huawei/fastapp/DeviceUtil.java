/*
 * Static helpers that collect device facts: locale parts, memory size and class, display metrics
 * and size bucket, model, OS and SDK versions, user id and channel. Results are cached in static
 * state shared by all methods: a concurrent map for language, script, country and total memory,
 * plus fields for metrics, the screen size type and a raw memory total. Getters fill missing cache
 * entries lazily. initDeviceInfo warms memory and locale up front, clearLocaleInfo forces a locale
 * reload, and setUseCachedMetrics decides whether display metrics are reused or rebuilt.
 * Reflective lookups fall back to platform defaults on failure.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device information utilities.
 */
public class DeviceUtil {
    /**
     * Default language
     */
    public static final String DEFAULT_LANG = "en";

    /**
     * Default country
     */
    public static final String DEFAULT_COUNTRY = "US";

    /**
     * Empty string constant
     */
    public static final String EMPTY_STRING = "";

    /**
     * Default device id
     */
    public static final String DEFAULT_DEVICE_ID = "000000000000000";

    private static final String TAG = "DeviceUtil";

    private static final String KEY_LANG = "Lang";

    private static final String KEY_SCRIPT = "Script";

    private static final String KEY_COUNTRY = "Country";

    private static final String DEFAULT_REGION = "CN";

    /**
     * Evaluated as int 3*1024*1024 = 3,145,728, then widened by the long 1024L to 3,221,225,472
     * bytes, so no int overflow occurs.
     */
    private static final long MEM_3GB = 3 * 1024 * 1024 * 1024L;

    /**
     * 5*1024*1024 = 5,242,880 as int, and multiplying by 1024L gives 5,368,709,120 bytes.
     */
    private static final long MEM_5GB = 5 * 1024 * 1024 * 1024L;

    private static final String UNDEFINED_VALUE = "undefined";

    /**
     * Shared lazy cache in which Lang, Script and Country map to strings and TotalMem maps to a
     * Long. The concurrent map lets threads read and write entries without locking.
     */
    private static Map<String, Object> cache = new ConcurrentHashMap<>();

    private static DisplayMetrics displayMetrics;

    /**
     * Raw total in bytes for the memory class checks. A value of 0 means it has not been read yet,
     * and getTotalMemory also writes it when it reads a positive value.
     */
    private static long totalMemory;

    private static String channel = "";

    private static String screenSizeType;

    /**
     * False by default, which makes getDisplayMetrics rebuild metrics on every call. When true, a
     * stored non-null result is reused.
     */
    private static boolean useCachedMetrics = false;

    /**
     * Reads the total only while the field is 0. If the system query fails, the field stays 0, the
     * check answers true, and the next call queries again.
     */
    public static boolean isMemoryAtMost3GB(Context context) {
        if (totalMemory == 0L) {
            totalMemory = getTotalMemFromActivityManager(context);
        }
        return totalMemory <= MEM_3GB;
    }

    /**
     * Uses the same lazy read as the 3 GB check. For example, 4,000,000,000 bytes gives false
     * there and true here.
     */
    public static boolean isMemoryAtMost5GB(Context context) {
        if (totalMemory == 0L) {
            totalMemory = getTotalMemFromActivityManager(context);
        }
        return totalMemory <= MEM_5GB;
    }

    /**
     * initDisplayMetrics
     *
     * @param context Context
     */
    public static void initDisplayMetrics(Context context) {
        displayMetrics = createDisplayMetrics(context);
    }

    /**
     * initScreenSizeType
     *
     * @param context Context
     */
    public static void initScreenSizeType(Context context) {
        screenSizeType = computeScreenSizeType(context);
    }

    /**
     * Reads the default locale and stores language, script and country in the cache, replacing
     * empty parts with en, an empty script and US.
     */
    private static void initLocaleInfo() {
        Locale locale = Locale.getDefault();
        String script = EMPTY_STRING;
        String country = DEFAULT_COUNTRY;
        String language = DEFAULT_LANG;
        if (locale != null) {
            language = locale.getLanguage();
            // Locale.getScript exists only from API 21, so older devices keep the empty script.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                script = locale.getScript();
            }
            country = locale.getCountry();
        }

        language = !TextUtils.isEmpty(language) ? language : DEFAULT_LANG;
        script = !TextUtils.isEmpty(script) ? script : EMPTY_STRING;
        country = !TextUtils.isEmpty(country) ? country : DEFAULT_COUNTRY;

        cache.put(KEY_LANG, language);
        cache.put(KEY_SCRIPT, script);
        cache.put(KEY_COUNTRY, country);
    }

    /**
     * setChannel
     *
     * @param ch String
     */
    public static void setChannel(String ch) {
        channel = ch;
    }

    /**
     * setUseCachedMetrics
     *
     * @param bCached boolean
     */
    public static void setUseCachedMetrics(boolean bCached) {
        useCachedMetrics = bCached;
    }

    /**
     * clearLocaleInfo
     */
    public static void clearLocaleInfo() {
        // Blanks the entries rather than removing them. getLanguage and getCountry treat an empty
        // value as missing and reload, while getScript reloads only on null and so returns the
        // blank script until another getter refreshes the locale.
        cache.put(KEY_LANG, EMPTY_STRING);
        cache.put(KEY_SCRIPT, EMPTY_STRING);
        cache.put(KEY_COUNTRY, EMPTY_STRING);
    }

    /**
     * getAvailableMemory
     *
     * @param context Context
     * @return available memory information
     */
    public static String getAvailableMemory(Context context) {
        // Queries the activity manager and formats the available bytes with the platform Formatter
        // as a readable size.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    /**
     * getDisplayVersion
     *
     * @return String
     */
    public static String getDisplayVersion() {
        // Reads a static DISPLAY field reflectively from a vendor build class. A null value, a
        // missing class or field, or denied access all fall back to Build.DISPLAY.
        try {
            Class<?> systemClass = Class.forName("com.huawei.system.BuildEx");
            Object osBuildVersion = systemClass.getField("DISPLAY").get(null);
            return (osBuildVersion == null ? Build.DISPLAY : osBuildVersion.toString());
        } catch (IllegalAccessException e) {
            // do nothing but return default value.
            return Build.DISPLAY;
        } catch (NoSuchFieldException e) {
            return Build.DISPLAY;
        } catch (ClassNotFoundException e) {
            return Build.DISPLAY;
        }
    }

    /**
     * getCountry
     *
     * @return String
     */
    public static String getCountry() {
        // An empty or absent country triggers a full locale reload, which also refreshes language
        // and script.
        String country = (String) cache.get(KEY_COUNTRY);
        if (TextUtils.isEmpty(country)) {
            initLocaleInfo();
            country = (String) cache.get(KEY_COUNTRY);
        }
        return country;
    }

    /**
     * getDensityDpi
     *
     * @return Density Dpi
     */
    public static int getDensityDpi() {
        final int defaultValue = 320; // 320dpi
        DisplayMetrics displayMetrics = getDisplayMetrics(AppEnvironment.getInstance().getContext());
        if (displayMetrics != null) {
            return displayMetrics.densityDpi;
        } else {
            return defaultValue;
        }
    }

    /**
     * createDisplayMetrics
     *
     * @param context Context
     * @return DisplayMetrics
     */
    private static DisplayMetrics createDisplayMetrics(Context context) {
        // Returns null if the window service or default display is unavailable. getRealMetrics
        // reports the full display size, including areas taken by system bars.
        WindowManager displayManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (displayManager != null) {
            Display display = displayManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                return metrics;
            }
        }
        return null;
    }

    /**
     * getDeviceModel
     *
     * @return String
     */
    public static String getDeviceModel() {
        // Prefers the vendor model property and uses Build.MODEL when that property is empty.
        String hmModel = SystemPropertyUtil.getSystemProperty("ro.product.hw_model");
        return TextUtils.isEmpty(hmModel) ? Build.MODEL : hmModel;
    }

    /**
     * computeScreenSizeType
     *
     * @param context Context
     * @return String
     */
    private static String computeScreenSizeType(Context context) {
        // A null context gives undefined, which ensureScreenSizeType treats as not computed, so a
        // later call with a context retries.
        if (context == null) {
            return UNDEFINED_VALUE;
        }

        String boardString = UNDEFINED_VALUE;

        // Screen layout size constants
        final int screenSizeSmall = 0x00000001;
        final int screenSizeNormal = 0x00000002;
        final int screenSizeLarge = 0x00000003;
        final int screenSizeXLarge = 0x00000004;

        int screenSizeMask = context.getResources().getConfiguration().screenLayout;
        // Keeps the low four size bits of screenLayout. For example, 0x23 becomes 0x03 and maps to
        // large, while 0 or any value above 4 keeps undefined.
        screenSizeMask = 0x0f & screenSizeMask;
        switch (screenSizeMask) {
            case screenSizeSmall:
                boardString = "small";
                break;
            case screenSizeNormal:
                boardString = "normal";
                break;
            case screenSizeLarge:
                boardString = "large";
                break;
            case screenSizeXLarge:
                boardString = "xlarge";
                break;
            default:
        }

        return boardString;
    }

    /**
     * getDisplayMetrics
     *
     * @param context Context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // May return null when metrics cannot be built, and the three density and resolution
        // helpers check for that.
        ensureDisplayMetrics(context);

        return displayMetrics;
    }

    /**
     * getCurrentUserId
     *
     * @return current user id
     */
    public static int getCurrentUserId() {
        // Calls the static UserHandle.myUserId through reflection. Each reflective failure is
        // logged, and the default user id 0 is returned.
        int loginUid = 0;
        try {
            final Class userHandler = Class.forName("android.os.UserHandle");
            final Method myUserId = userHandler.getMethod("myUserId");
            // The receiver is ignored for a static method, and the cast unboxes the Integer
            // result.
            loginUid = (int) myUserId.invoke(userHandler);
        } catch (IllegalArgumentException e) {
            AppLogger.warnLog(TAG, "get current uid IllegalArgumentException! " + e.toString());
        } catch (ClassNotFoundException e) {
            AppLogger.warnLog(TAG, "get current uid ClassNotFoundException! " + e.toString());
        } catch (NoSuchMethodException e) {
            AppLogger.warnLog(TAG, "get current uid NoSuchMethodException! " + e.toString());
        } catch (InvocationTargetException e) {
            AppLogger.warnLog(TAG, "get current uid InvocationTargetException! " + e.toString());
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "get current uid IllegalAccessException! " + e.toString());
        }
        return loginUid;
    }

    /**
     * getLanguage
     *
     * @return String
     */
    public static String getLanguage() {
        String language = (String) cache.get(KEY_LANG);
        if (TextUtils.isEmpty(language)) {
            initLocaleInfo();
            language = (String) cache.get(KEY_LANG);
        }
        return language;
    }

    /**
     * getChannel
     *
     * @return String
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * getOsVersionName
     *
     * @return String
     */
    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * getScreenResolution
     *
     * @return String
     */
    public static String getScreenResolution() {
        // Formats width then height in pixels joined by an underscore, for example 1080_2340, or
        // returns an empty string when there are no metrics.
        final String delimiter = "_";
        DisplayMetrics displayMetrics = getDisplayMetrics(AppEnvironment.getInstance().getContext());
        if (displayMetrics != null) {
            return String.valueOf(displayMetrics.widthPixels) + delimiter
                    + String.valueOf(displayMetrics.heightPixels);
        }
        return EMPTY_STRING;
    }

    /**
     * getSdkVersion
     *
     * @return String
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * getDensityString
     *
     * @return String
     */
    public static String getDensityString() {
        DisplayMetrics displayMetrics = getDisplayMetrics(AppEnvironment.getInstance().getContext());

        return displayMetrics != null ? String.valueOf(displayMetrics.densityDpi) : "";
    }

    /**
     * getScreenSizeType
     *
     * @param context Context
     * @return String
     */
    public static String getScreenSizeType(Context context) {
        ensureScreenSizeType(context);
        return screenSizeType;
    }

    /**
     * getScript
     *
     * @return String
     */
    public static String getScript() {
        // Only null triggers a reload here, because an empty script is a valid stored value.
        String script = (String) cache.get(KEY_SCRIPT);
        if (script == null) {
            initLocaleInfo();
            script = (String) cache.get(KEY_SCRIPT);
        }
        return script;
    }

    /**
     * getTotalMemory
     *
     * @param context Context
     * @return long
     */
    public static long getTotalMemory(Context context) {
        // Returns the cached total when present. Otherwise it reads the total from the activity
        // manager on Jelly Bean and later, or from /proc on older systems. It caches the value in
        // both the map and the raw field only when positive, so a failed read of 0 is retried on
        // the next call.
        final String key = "TotalMem";
        Long value = (Long) cache.get(key);

        long totalMem;
        if (value != null) {
            totalMem = value.longValue();
        } else {
            if (AndroidVersionUtils.isJellyBeanOrLater()) {
                totalMem = getTotalMemFromActivityManager(context);
            } else {
                totalMem = readTotalMemFromProc(context);
            }

            if (totalMem > 0L) {
                cache.put(key, totalMem);
                totalMemory = totalMem;
            }

            AppLogger.traceLog(TAG, "getTotalMem: " + totalMem);
        }

        return totalMem;
    }

    /**
     * Parses the first line of /proc/meminfo. For example, MemTotal: 3825540 kB splits on
     * whitespace into three tokens, token 1 holds kilobytes, and 3,825,540 * 1024 gives
     * 3,917,352,960 bytes. Any logged failure leaves 0, so the result is 0.
     */
    private static long readTotalMemFromProc(Context context) {
        long totalMem = 0L;

        final String rootPath = "/proc/meminfo";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(rootPath), "UTF-8"));
            String line = reader.readLine();
            if (line != null) {
                String[] memInfo = line.split("\\s+");
                totalMem = Long.parseLong(memInfo[1]);
            }
        } catch (FileNotFoundException e) {
            AppLogger.warnLog(TAG, "getTotalMemFromFile FileNotFoundException");
        } catch (UnsupportedEncodingException e) {
            AppLogger.warnLog(TAG, e.getMessage());
        } catch (IOException e) {
            AppLogger.warnLog(TAG, e.getMessage());
        } catch (NumberFormatException e) {
            AppLogger.warnLog(TAG, e.getMessage());
        } finally {
            // The reader is closed in finally so the file handle is released on success and on
            // every caught error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.warnLog(TAG, e.getMessage());
                }
            }
        }

        return totalMem * 1024;
    }

    /**
     * Reads MemoryInfo.totalMem, a field added in API 16, and turns any exception into a logged
     * warning and a 0 result.
     */
    @SuppressLint("NewApi")
    private static long getTotalMemFromActivityManager(Context context) {
        long totalMem = 0L;

        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMem = memoryInfo.totalMem;
        } catch (Exception e) {
            AppLogger.warnLog(TAG, e.getMessage());
        }

        return totalMem;
    }

    /**
     * initDeviceInfo
     *
     * @param context Context
     */
    public static void initDeviceInfo(Context context) {
        // Warms the memory and locale caches so later getters skip the lazy reads. Display metrics
        // and screen size still load on first use.
        getTotalMemory(context);
        initLocaleInfo();
    }

    private static void ensureDisplayMetrics(Context context) {
        // Rebuilds when nothing is stored or caching is off, so each call reads current values
        // unless setUseCachedMetrics(true) was called.
        if (displayMetrics == null || !useCachedMetrics) {
            displayMetrics = createDisplayMetrics(context);
        }
    }

    private static void ensureScreenSizeType(Context context) {
        // Recomputes while the value is empty or undefined. Once a real bucket is stored, it is
        // kept even if the configuration changes.
        if (TextUtils.isEmpty(screenSizeType) || UNDEFINED_VALUE.equals(screenSizeType)) {
            screenSizeType = computeScreenSizeType(context);
        }
    }

    /**
     * Is tablet or not
     *
     * @return result
     */
    @Deprecated
    public static boolean isTablet() {
        // Treats the large and xlarge size buckets as tablets, using the context held by
        // AppEnvironment.
        String sizeType = getScreenSizeType(AppEnvironment.getInstance().getContext());
        return "large".equals(sizeType) || "xlarge".equals(sizeType);
    }

    /**
     * check current screen orientation.
     *
     * @param context Context
     * @return current status is landscape or not
     */
    public static boolean isLandscape(final Context context) {
        // True only for ORIENTATION_LANDSCAPE, so portrait and undefined orientations give false.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }
}
