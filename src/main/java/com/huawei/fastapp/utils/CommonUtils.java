/*
 * Static helpers for device and system state, most of them reached through reflection on hidden
 * platform classes: system properties, the user id, the fold-screen manager and an internal
 * status-bar dimension. Reflection failures are logged and turned into a default value (null,
 * false, 0, TYPE_0 or -999) rather than thrown. getSystemProperty feeds getBuildCharacteristics,
 * isTvDevice and isDeepThemeDark, and the dark-mode checks pick between the configuration's night
 * flag and those theme properties by API level. Two static fields cache the status-bar height and
 * the fold state after the first call. The rest covers casts, SHA-256 hex, null filtering and
 * starting or finishing activities with exceptions caught.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommonUtils {
    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    /**
     * 系统属性键.
     */
    public static final String PROP_USE_BRAND_CUST = "hw_sc.product.useBrandCust";

    /**
     * TYPE_0 doubles as the fold display mode returned when the mode cannot be read.
     */
    public static final int TYPE_4 = 4;

    private static final String TAG = "CommonUtils";

    private static final int STATE_UNKNOWN = 0;

    private static final int STATE_ENABLED = 1;

    private static final int STATE_DISABLED = 2;

    private static final int INVALID_VALUE = -1;

    /**
     * INVALID_VALUE means "not read yet". After the first getStatusBarHeight call it holds the
     * pixel height, or 0 on failure, and is never read again.
     */
    private static int cachedStatusBarHeight = INVALID_VALUE;

    /**
     * STATE_UNKNOWN until isFoldable first runs, then STATE_ENABLED or STATE_DISABLED. A
     * reflection failure stores STATE_DISABLED, so later calls don't retry.
     */
    private static int cachedFoldState = STATE_UNKNOWN;

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, and single digits get a leading
     * zero. For example, byte -1 gives "ff", byte 10 gives "0a", and the output is always twice
     * the array length.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * cast类型,并处理异常.
     *
     * @param value 数据
     * @param tClass 类型
     * @param isIgnorNull 是否忽略null,true忽略
     * @param <T> 类型
     *
     * @return 转换完成的数据
     */
    public static <T> T castTo(Object value, @NonNull Class<T> tClass, boolean isIgnorNull) {
        // With isIgnorNull false, a null value throws NullPointerException. With it true, null
        // passes through and tClass.cast(null) returns null.
        if (!isIgnorNull && value == null) {
            throw new NullPointerException("can not be null");
        }

        // A non-null value of the wrong type always throws ClassCastException, whatever
        // isIgnorNull is.
        if (!tClass.isInstance(value) && value != null) {
            throw new ClassCastException("can not cast to " + tClass.getSimpleName());
        }

        return tClass.cast(value);
    }

    /**
     * 获取DPI.
     *
     * @param context 上下文
     * @return float
     */
    public static float getDensity(Context context) {
        // A null context yields density 0, so callers multiplying by it get 0 pixels rather than
        // an exception.
        if (null == context) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取ro.build.characteristics
     *
     * @return ro.build.characteristics
     */
    public static String getBuildCharacteristics() {
        // Turns the null from getSystemProperty into "", so callers such as isTvDevice can call
        // methods on the result.
        String product = getSystemProperty("ro.build.characteristics");
        return product == null ? "" : product;
    }

    /**
     * wise折叠屏获取模式
     *
     * @return wise折叠屏模式
     */
    public static int getFoldDisplayMode() {
        int m = TYPE_0;
        String msg = "other error when getProperty1.";
        try {
            Class clazz = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method getMethod = clazz.getDeclaredMethod("getDisplayMode");
            // getDisplayMode is static, so invoke ignores the receiver passed. A null result falls
            // back to TYPE_0, the same value returned after any exception.
            Integer mode = castTo(getMethod.invoke(clazz), Integer.class, true);
            return mode != null ? mode : m;
        } catch (ClassNotFoundException e) {
            msg = "class not found.";
        } catch (NoSuchMethodException e) {
            msg = "method not found.";
        } catch (Exception e) {
            // 使用默认错误信息
        }

        FastLogUtils.e("utils", msg);
        return TYPE_0;
    }

    /**
     * 获取URL的host
     *
     * @param siteUrl URL
     * @return host
     */
    public static String getHost2(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) {
            return "";
        }

        String ret = "";
        try {
            URI e = URI.create(siteUrl.replace(" ", ""));
            ret = e.getHost();
        } catch (IllegalArgumentException e) {
            FastLogUtils.e("getHost error");
        }
        return ret;
    }

    /**
     * 判断系统运行模式
     *
     * @param context 上下⽂
     * @return true 暗夜模式
     */
    public static boolean isDarkMode(Context context) {
        // From API 29 the configuration's night flag decides. On older versions the deep-theme
        // system properties decide.
        if (isAboveAndroid9()) {
            return isDarkUiMode(context);
        }
        return isDeepThemeDark();
    }

    /**
     * 通过list过滤空值
     *
     * @param list 要过滤的list
     * @param <T> 类型
     * @return 不为空的list
     */
    public static <T> List<T> nonNullList(@NonNull Collection<T> list) {
        // Keeps the iteration order and drops only null elements. An empty input gives an empty
        // list, and a null collection throws.
        List<T> nonNullList = new ArrayList<>(list.size());
        for (T obj : list) {
            if (obj != null) {
                nonNullList.add(obj);
            }
        }
        return nonNullList;
    }

    /**
     * getStatusBarHeight
     *
     * @param context 上下文
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // The context is read only on the first call. Its resources convert the internal resource
        // id to pixels, and the result is cached for the life of the process.
        if (cachedStatusBarHeight == INVALID_VALUE) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                Object mGetMethod = field.get(object);
                if (mGetMethod instanceof Integer) {
                    int key = (int) mGetMethod;
                    cachedStatusBarHeight = context.getResources().getDimensionPixelSize(key);
                } else {
                    // A field that is not an Integer caches 0, the same as a reflection failure.
                    cachedStatusBarHeight = 0;
                    FastLogUtils.e("getStatusBarHeight", "mGetMethod is not String");
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | NoSuchFieldException | IllegalArgumentException e) {
                cachedStatusBarHeight = 0;
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * 获取系统参数
     *
     * @param key 参数键
     * @param def 默认值
     * @return 值
     */
    public static boolean getSystemBoolean(String key, boolean def) {
        // The first phase only looks up the method. If it fails, mGetMethod stays null, the second
        // phase is skipped, and msg records the failing step for the single log line at the end.
        Method mGetMethod = null;
        Class clazz = null;
        String msg = "other error when getProperty1.";
        try {
            clazz = Class.forName("android.os.SystemProperties");
            mGetMethod = clazz.getDeclaredMethod("getBoolean", String.class, Boolean.TYPE);

        } catch (ClassNotFoundException e) {
            msg = "class not found.";
        } catch (NoSuchMethodException e) {
            msg = "method not found.";
        } catch (Exception e) {
            // 使用默认错误信息
        }

        if (mGetMethod != null) {
            try {
                msg = "other error when getProperty2.";
                // def only reaches SystemProperties itself. A non-Boolean result returns false
                // without logging, and a reflection failure logs msg and also returns false.
                Object object = mGetMethod.invoke(clazz, key, def);
                if (object instanceof Boolean) {
                    return (boolean) object;
                }
                return false;

            } catch (IllegalAccessException e) {
                msg = "illegal access.";

            } catch (IllegalArgumentException e) {
                msg = "illegal argument.";
            } catch (InvocationTargetException e) {
                msg = "illegal invocation.";
            } catch (Exception e) {
                // 使用默认错误信息
            }
        }

        FastLogUtils.e("utils", msg);

        return false;
    }

    /**
     * 获取当前userId
     *
     * @return userId
     */
    public static int getUserId() {
        // -999 is returned when UserHandle cannot be reached by reflection. For example,
        // isDeepThemeDark then reads the key "persist.deep.theme_-999".
        int userId = -999;
        try {
            Class<?> tempClass = Class.forName("android.os.UserHandle");
            userId = castTo(tempClass.getDeclaredMethod("myUserId").invoke(tempClass),
                    Integer.class, true);
            FastLogUtils.d("getUserId", "getUserId:" + userId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            FastLogUtils.d("getUserId", " getUserId wrong");
        }
        return userId;
    }

    /**
     * 获取sha256字符串.
     *
     * @param data 字符串
     * @return sha256
     */
    public static String sha256Hex(String data) {
        String msg = "UnsupportedEncodingException!";
        try {
            // The digest is returned as 64 lowercase hex characters, or "" if the algorithm or
            // encoding is unavailable. A null data throws, because only the two checked exceptions
            // are caught.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            messageDigest.update(data.getBytes("UTF-8"));
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            msg = "NoSuchAlgorithmException!";
        } catch (UnsupportedEncodingException e) {
        }
        FastLogUtils.w(TAG, msg);
        return "";
    }

    /**
     * 检查intent是否有此种错误
     *
     * @param intent intent
     *
     * @return true为有问题
     *
     * @deprecated 接口已废弃,不用调用.
     */
    @Deprecated
    public static boolean hasParseException(Intent intent) {
        if (null != intent) {
            try {
                // Reading any extra makes the intent unpack its extras, so a malformed extras
                // bundle throws here and the method reports true.
                intent.getStringExtra("TestIntent");
            } catch (Throwable exp) {
                FastLogUtils.e("hasParseException", "intent has some error");
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否开启深色模式
     *
     * @return true开启深色模式
     */
    public static boolean isDeepThemeDark() {
        try {
            // The per-user key is checked before the global one. Either holding exactly "dark" is
            // enough, and a missing property (null) counts as not dark.
            return "dark".equals(getSystemProperty(
                    "persist.deep.theme_" + CommonUtils.getUserId()))
                    || "dark".equals(getSystemProperty("persist.deep.theme"));
        } catch (Exception ex) {
            FastLogUtils.w("dark", "read deep theme flag failed.");
            return false;
        }
    }

    /**
     * 判断是否深色模式
     *
     * @param context 上下文
     *
     * @return 深色模式
     */
    public static boolean isDarkModeActive(Context context) {
        if (isAboveAndroid9()) {
            return isDarkUiMode(context);
        }
        return isDeepThemeDark();
    }

    /**
     * 返回设备是否折叠屏。 return true:折叠屏. return false:非折叠屏
     *
     * @return 设备是否折叠屏
     */
    public static boolean isFoldable() {
        // 缓存结果，避免多次反射。
        if (cachedFoldState != STATE_UNKNOWN) {
            // A cached answer skips reflection entirely, including after a failure cached as
            // disabled.
            return cachedFoldState == STATE_ENABLED;
        }

        boolean res = false;
        String msg = "other error when getProperty1.";
        try {
            Class clazz = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method getMethod = clazz.getDeclaredMethod("isFoldable");
            // A successful call caches its answer, so the fold state is looked up at most once per
            // process.
            res = castTo(getMethod.invoke(clazz), Boolean.class, true);
            cachedFoldState = res ? STATE_ENABLED : STATE_DISABLED;
            return res;
        } catch (ClassNotFoundException e) {
            msg = "class not found.";
        } catch (NoSuchMethodException e) {
            msg = "method not found.";
        } catch (Exception e) {
        }
        FastLogUtils.e("utils", msg);
        cachedFoldState = STATE_DISABLED;
        return false;
    }

    /**
     * 是否大于安卓9.0.
     *
     * @return 是否大于安卓9.0.
     */
    public static boolean isAboveAndroid9() {
        // True from API 29 (Android 10) on, the same threshold that supportsUiNightMode expresses
        // with Build.VERSION_CODES.Q.
        return Build.VERSION.SDK_INT > 28;
    }

    /**
     * 是否暗黑模式
     *
     * @param context 上下文
     * @return 是否暗黑模式
     */
    public static boolean isDarkUiMode(Context context) {
        if (null == context) {
            return false;
        }
        // uiMode packs several flags, and the mask keeps only the night bits, which may be YES, NO
        // or UNDEFINED. Only YES counts as dark.
        int nightModeFlags = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 判断设备是否是Tv设备。
     *
     * @return 判断设备是否是Tv设备。
     */
    public static boolean isTvDevice() {
        // getBuildCharacteristics never returns null, so the comparison can't throw. Only an exact
        // "tv", ignoring case, matches.
        return getBuildCharacteristics().equalsIgnoreCase("tv");
    }

    /**
     * 关闭Activity.
     *
     * @param fUiContext Activity
     */
    public static void finishActivity(Activity fUiContext) {
        if (fUiContext != null) {
            try {
                // Any Throwable from finish is logged and swallowed, so callers get no signal that
                // it failed.
                fUiContext.finish();
            } catch (Throwable exp) {
                FastLogUtils.e("Activity finish error:");
            }
        }
    }

    /**
     * 跳转Activity For Result.
     *
     * @param activity Activity

     * @param intent Intent
     * @param requestCode requestCode

     * @return boolean 跳转是否成功.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        if (activity != null) {
            try {
                // Returns false for a null activity or when the start throws, e.g. when no
                // activity matches the intent.
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception exp) {
                FastLogUtils.e("Activity start error");
            }
        }
        return false;
    }


    /**
     * Fragment跳转Activity For Result.
     *
     * @param activity Fragment

     * @param intent Intent
     * @param requestCode requestCode

     * @return boolean 跳转是否成功.
     */
    public static boolean startFragmentForResult(Fragment activity, Intent intent,
            int requestCode) {
        if (activity != null) {
            try {
                // Same contract as startActivityForResult, but the result is delivered to the
                // fragment.
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception exp) {
                FastLogUtils.e("Activity start error");
            }
        }
        return false;
    }

    /**
     * 跳转Activity.
     *
     * @param activity Fragment

     * @param intent Intent
     *
     * @return boolean 跳转是否成功.
     */
    public static boolean startFragmentActivity(Fragment activity,
            Intent intent) {
        if (activity != null) {
            try {
                // Any exception from startActivity, such as a missing target activity, turns into
                // false.
                activity.startActivity(intent);
                return true;
            } catch (Exception exp) {
                FastLogUtils.e("Activity start error");
            }
        }
        return false;
    }

    /**
     * 获取系统参数
     *
     * @param key 参数键
     * @return 值
     */
    public static String getSystemProperty(String key) {
        Method mGetMethod = null;
        Class clazz = null;
        String msg = "other error when getProperty1.";
        try {
            // Two phases, as in getSystemBoolean: the lookup first, then the invoke. Every
            // failure, and a non-String result, returns null.
            clazz = Class.forName("android.os.SystemProperties");
            mGetMethod = clazz.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException e) {
            msg = "class not found.";
        } catch (NoSuchMethodException e) {
            msg = "method not found.";
        } catch (Exception e) {
            // 使用默认错误信息
        }

        if (mGetMethod != null) {
            try {
                msg = "other error when getProperty2.";
                Object object = mGetMethod.invoke(clazz, key);
                if (object instanceof String) {
                    return (String) object;
                }
                FastLogUtils.e("utils", "mGetMethod is not String");
                return null;

            } catch (IllegalAccessException e) {
                msg = "illegal access.";
            } catch (IllegalArgumentException e) {
                msg = "illegal argument.";
            } catch (InvocationTargetException e) {
                msg = "illegal invocation.";
            } catch (Exception e) {
                // 使用默认错误信息
            }
        }
        FastLogUtils.e("utils", msg);
        return null;
    }

    /**
     * The app can follow the system's night mode from Android 10 on.
     */
    public static boolean supportsUiNightMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isUiNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // Same night-bit test as isDarkUiMode.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isSystemDarkMode() {
        // Reads the system-wide configuration rather than an app context, and also counts the
        // deep-theme properties as dark on any API level.
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES || isDeepThemeDark();
    }
}
