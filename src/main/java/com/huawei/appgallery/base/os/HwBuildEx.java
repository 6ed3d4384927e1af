/*
 * Collects device and firmware facts, mostly computed once when the class initializes. Each value
 * is read by reflection from the platform BuildEx class where possible. Otherwise it comes from a
 * system property through HwSystemProperties, and finally from a default or derived value.
 * getUDID's null-versus-empty result and getSerial's empty string are what HwDeviceIdEx uses to
 * choose its identifier fallback.
 */
package com.huawei.appgallery.base.os;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.impl.ChannelUtil;
import com.huawei.appgallery.base.os.impl.EmuiVersionToSdkInt;
import com.huawei.appgallery.base.os.impl.MemoryUtil;
import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.Method;

public class HwBuildEx {

    public static class VERSION_CODES {
        public static final int UNKNOWN_EMUI = 0;
        public static final int EMUI_1_0 = 1;
        public static final int EMUI_1_5 = 2;
        public static final int EMUI_1_6 = 3;
        public static final int EMUI_2_0_JB = 4;
        public static final int EMUI_2_0_KK = 5;
        public static final int EMUI_2_3 = 6;
        public static final int EMUI_3_0 = 7;
        public static final int EMUI_3_0_5 = 8;
        /**
         * Aliases: EMUI 3.1 shares code 8 with 3.0.5, and 5.1 b200 shares 13 with b10x, so each
         * pair compares equal.
         */
        public static final int EMUI_3_1 = EMUI_3_0_5;
        public static final int EMUI_4_0 = 9;
        public static final int EMUI_4_1 = 10;
        public static final int EMUI_5_0 = 11;
        public static final int EMUI_5_1 = 12;
        public static final int EMUI_5_1_b10x = 13;
        public static final int EMUI_5_1_b200 = EMUI_5_1_b10x;
        public static final int EMUI_6_0 = 14;
        public static final int EMUI_8_0_1 = 15;
        public static final int EMUI_8_2 = 16;
        public static final int EMUI_9_0 = 17;
        public static final int EMUI_9_0_1 = 18;
        public static final int EMUI_9_1 = 19;
        public static final int EMUI_9_1_1 = 20;
        public static final int EMUI_10_0 = 21;

        public static final int CUR_DEVELOPMENT = 10000;
    }

    public static class VERSION {
        /**
         * get EMUI_SDK_INT with reflection, falling back to the system property
         * and then to the value derived from EMUI_VERSION if it is invalid.
         *
         * @return EMUI_SDK_INT
         */
        private static int getEmuiSdkInt() {
            // Any value of zero or below counts as missing. Each later source is tried only if the
            // earlier ones gave no positive number, and a reflection failure simply leaves 0.
            int emuiSdkInt = 0;
            try {
                Class<?> cls = ReflectionHelper.loadClass("com.huawei.android.os.BuildEx$VERSION");
                emuiSdkInt = ((Integer) ReflectionHelper.getFieldValue(ReflectionHelper.loadField(cls,
                    "EMUI_SDK_INT"), null)).intValue();
            } catch (Exception ignored) {
            }

            if (emuiSdkInt <= 0) {
                emuiSdkInt = HwSystemProperties.getInt("ro.build.hw_emui_api_level", 0);
            }

            if (emuiSdkInt <= 0) {
                // Last resort: the level is derived from the version string that getEmuiVersion
                // read.
                emuiSdkInt = EmuiVersionToSdkInt.getEmuiSdkIntByEmuiVersion(HwBuildEx.EMUI_VERSION);
            }

            return emuiSdkInt;
        }

        public static final int EMUI_SDK_INT = getEmuiSdkInt();
    }

    private static String getEmuiVersion() {
        String emuiVersion = "";
        try {
            Class<?> cls = ReflectionHelper.loadClass("com.huawei.android.os.BuildEx");
            emuiVersion = ((String) ReflectionHelper.getFieldValue(ReflectionHelper.loadField(cls,
                "EMUI_VERSION"), null));
        } catch (Exception ignored) {
        }

        // A null or empty reflected value falls back to the property, and toNonNull turns any
        // remaining null into "".
        if (TextUtils.isEmpty(emuiVersion)) {
            emuiVersion = HwSystemProperties.get("ro.build.version.emui", "");
        }

        return toNonNull(emuiVersion);
    }

    public static final long TOTAL_MEMORY_UNKNOW = -1L;

    /**
     * Declared above IS_HUAWEI_DEVICE, so the version string is already set when VERSION's
     * fallback reads it while that field initializes.
     */
    @NonNull
    public static final String EMUI_VERSION = getEmuiVersion();
    /**
     * True only when one of the three sources in getEmuiSdkInt gives a positive level.
     */
    public static final boolean IS_HUAWEI_DEVICE = VERSION.EMUI_SDK_INT > 0;
    public static final String MANUFACTURER = HwSystemProperties.get("ro.product.manufacturer", "");
    public static final String BRAND = HwSystemProperties.get("ro.product.brand", "");
    public static final boolean IS_HONOR = "HONOR".equalsIgnoreCase(MANUFACTURER);
    public static final boolean USE_BRAND_CUST = HwSystemProperties.getBoolean("hw_sc.product.useBrandCust", false);
    /**
     * Any value other than "156" counts as oversea, including the default "0" used when the
     * property is missing.
     */
    public static final boolean IS_OVERSEA = !"156".equals(HwSystemProperties.get("ro.config.hw_optb", "0"));
    /**
     * Any non-empty value of the property gives true.
     */
    public static final boolean IS_GMS = !TextUtils.isEmpty(HwSystemProperties.get("ro.com.google.gmsversion", ""));

    /**
     * The property defaults to true, so a missing property leaves this false.
     */
    public static final boolean IS_EMUI_SEGREGATE = !HwSystemProperties.getBoolean("hw_sc.settings.support_hm_service",
        true);

    @Nullable
    public static String getExtChannel(@NonNull Context context) {
        return ChannelUtil.getExtChannel(context);
    }

    @NonNull
    public static String getSerial() {
        String serial = "";
        // From Android O on, Build.getSerial needs a permission. Without it the SecurityException
        // leaves the serial empty, and an "unknown" result in any letter case is also turned into
        // "". Below O, Build.SERIAL is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException ignored) {
                // ignored when the permission is missing
            }

            if ("unknown".equalsIgnoreCase(serial)) {
                serial = "";
            }
        } else {
            serial = Build.SERIAL;
        }

        return toNonNull(serial);
    }

    public static long getTotalMemory(@NonNull Context context) {
        return MemoryUtil.getTotalMemory(context);
    }

    /**
     * BuildEx.getUDID()
     *
     * @return udid; NULL if BuildEx or getUDID is missing on a HUAWEI device, EMPTY on other failures
     */
    @Nullable
    public static String getUDID() {
        try {
            Class<?> cls = ReflectionHelper.loadClass("com.huawei.android.os.BuildEx");
            Method method = ReflectionHelper.loadMethod(cls, "getUDID");
            return (String) (ReflectionHelper.invokeMethod(method, null));
        } catch (ClassNotFoundException e) {
            // A missing class or method returns null on a device with a positive EMUI level, which
            // tells HwDeviceIdEx to try the IMEI next. Elsewhere it returns "", and any other
            // failure also returns "".
            return IS_HUAWEI_DEVICE ? null : "";
        } catch (NoSuchMethodException e) {
            return IS_HUAWEI_DEVICE ? null : "";
        } catch (Exception e) {
            // mostly ignored
            return "";
        }
    }

    private static String toNonNull(String value) {
        return value == null ? "" : value;
    }
}
