/*
 * Reads build, vendor, carrier and user-type system properties and derives a few device facts from
 * them. Most getters are single property lookups, some through SystemProperties directly and some
 * through CommonUtils.getSystemProperty. The manufacturer is read once into a static cache that
 * the brand checks share. The time-zone text is built by getGmtOffsetString with appendTwoDigits,
 * and getTimeZoneOffset wraps it, turning any exception into null.
 */
package com.huawei.fastapp.utils;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.os.BuildEx;

import java.util.TimeZone;

public class BuildInfoUtil {
    private static final String TAG = "DeviceInfoUtil";

    /**
     * Width that each hour and minute field of the offset text is zero-padded to.
     */
    private static final int OFFSET_DIGITS = 2;

    private static final int MILLIS_PER_MINUTE = 1000 * 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static String manufacturerCache;

    /**
     * 按格式输出数字.
     *
     * @param builder StirngBuilder
     * @param digits 时间字符串
     */
    private static void appendTwoDigits(StringBuilder builder, int digits) {
        // Pads on the left to OFFSET_DIGITS characters: 5 becomes "05" and 12 stays "12". A value
        // that is already longer gets no padding. Callers here only pass non-negative values.
        String dig = Integer.toString(digits);

        for (int i = 0; i < OFFSET_DIGITS - dig.length(); ++i) {
            builder.append('0');
        }

        builder.append(dig);
    }

    /**
     * 获取gmt时区格式化方式字符串
     *
     * @return gmt时区格式化方式字符串
     */
    private static String getGmtOffsetString() {
        // The offset is taken at the current moment, so a daylight-saving shift in effect now is
        // included.
        final long now = System.currentTimeMillis();
        TimeZone timeZoneDefault = TimeZone.getDefault();
        int offsetMillis = timeZoneDefault.getOffset(now);

        final String gmt = "GMT";
        final char sin = '+';
        final char sout = '-';
        final char sign = ':';
        // The sign is handled separately and the absolute minutes are split, so neither field is
        // negative. For example 19800000 ms gives 330 minutes, which is 5 hours and 30 minutes,
        // giving "GMT+05:30". Zero gives "GMT+00:00".
        int offsetMinutes = offsetMillis / MILLIS_PER_MINUTE;
        int offsetCopy = offsetMinutes;
        if (offsetMinutes < 0) {
            offsetCopy = -offsetCopy;
        }
        int offMin = offsetCopy % MINUTES_PER_HOUR;
        // The extra 6 characters hold the sign, two hour digits, the colon and two minute digits.
        StringBuilder builder = new StringBuilder(gmt.length() + 6);
        builder.append(gmt);
        if (offsetMinutes < 0) {
            builder.append(sout);
        } else {
            builder.append(sin);
        }

        appendTwoDigits(builder, offsetCopy / MINUTES_PER_HOUR);
        builder.append(sign);
        appendTwoDigits(builder, offMin);
        return builder.toString();
    }

    /**
     * 获取发版版本.
     * @return 发版版本.
     */
    public static String getPlatformVersion() {
        return SystemProperties.get("hw_sc.build.platform.version");
    }

    /**
     * 获取系统版本.
     * @return 系统版本.
     */
    public static String getDisplayVersion() {
        String displayVersion = CommonUtils.getSystemProperty("ro.huawei.build.display.id");
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the generic
        // display id.
        displayVersion = TextUtils.isEmpty(displayVersion) ?
                CommonUtils.getSystemProperty("ro.build.display.id") : displayVersion;
        return displayVersion;
    }

    /**
     * 获取emui版本.
     * @return emui版本.
     */
    public static String getEmuiApiLevel() {
        return SystemProperties.get("ro.build.hw_emui_api_level");
    }

    /**
     * 获取ext_channel.
     * @return ext_channel.
     */
    public static String getExtChannel() {
        return CommonUtils.getSystemProperty("ro.build.2b2c.partner.ext_channel");
    }

    /**
     * 获取operatornumeric.
     * @return operatornumeric.
     */
    public static String getOperatorNumeric() {
        return SystemProperties.get("gsm.operator.numeric");
    }

    /**
     * 获取SIM卡operatornumeric.
     * @return SIM卡operatornumeric.
     */
    public static String getSimOperatorNumeric() {
        return SystemProperties.get("gsm.sim.operator.numeric");
    }

    /**
     * The cache is only filled once a non-empty value is read, so an empty property is read again
     * on every call. Each call is logged.
     */
    private static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturerCache)) {
            manufacturerCache = CommonUtils.getSystemProperty("ro.product.manufacturer");
        }
        FastLogUtils.d(TAG, "getManufacturer:" + manufacturerCache);
        return manufacturerCache;
    }

    /**
     * 获取userType.
     *
     * @return userType
     */
    public static String getUserType() {
        // Gives "" rather than null when the property is unset.
        return SystemProperties.get("ro.logsystem.usertype", "");
    }

    /**
     * 获取时区OFFSET.
     *
     * @return 时区OFFSET
     */
    public static String getTimeZoneOffset() {
        // Callers must expect null when building the offset throws.
        try {
            return getGmtOffsetString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 根据制造商判断设备品牌.
     *
     * @return 是否匹配.
     */
    public static boolean isHonor() {
        // Case-insensitive comparison against the cached manufacturer value.
        return "HONOR".equalsIgnoreCase(getManufacturer());
    }

    /**
     * 根据制造商判断设备品牌.
     *
     * @return 是否匹配.
     */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(getManufacturer());
    }

    /**
     * 判断设备是否为两种品牌之一.
     *
     * @return 是否匹配其一.
     */
    public static boolean isHuaweiOrHonor() {
        return isHuawei() || isHonor();
    }

    /**
     * 判断是否儿童平板设备.
     *
     * @return 是否儿童平板设备.
     */
    public static boolean isKidPad() {
        try {
            // The vendor SDK level must be 25 or higher before the feature is queried. Catching
            // Throwable also covers the vendor classes being absent at runtime, which is logged
            // and yields false.
            if ((BuildEx.VERSION.EMUI_SDK_INT >= 25)
                    && PackageManagerEx.hasHwSystemFeature("com.huawei.software.features.kidpad")) {
                return true;
            }
        } catch (Throwable t) {
            FastLogUtils.e(TAG, "not huawei device");

        }
        return false;
    }
}
