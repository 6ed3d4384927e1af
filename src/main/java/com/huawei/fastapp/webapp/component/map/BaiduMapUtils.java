/*
 * Helpers for map attributes. They round an int up to a power of two and turn attribute strings,
 * either plain or ending in px, into ints, floats and four-slot padding arrays. Every string is
 * given a single trailing px before the weex Attributes parser reads it, and empty input falls
 * back to a default.
 */
package com.huawei.fastapp.webapp.component.map;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.dom.flex.Attributes;

public class BaiduMapUtils {
    private static final int DEFAULT_VALUE = 0;

    /**
     * 判断number是否是2的幂，如果是返回number，否则返回比number大的最小的2的幂
     *
     * @param number 需要判断的整数
     * @return 2的幂次方数
     */
    public static int nextPowerOfTwo(int number) {
        if (isPowerOfTwo(number)) {
            return number;
        }
        // The shifts copy the highest set bit into every lower bit, and the +1 carries into the
        // next power. For example, 100 (binary 1100100) becomes 127 and then 128, and 0 becomes 1.
        number |= (number >>> 1);
        number |= (number >>> 2);
        number |= (number >>> 4);
        number |= (number >>> 8);
        number |= (number >>> 16);
        number += 1;

        return number < 0 ? number | (number >>> 1) : number;
    }

    /**
     * 判断是否是2的幂次方，时间复杂度 O(1)
     *
     * @param number 需要判断的整数
     * @return true:该数是2的幂次方;false:不是
     */
    public static boolean isPowerOfTwo(int number) {
        return number != 0 && (number & (number - 1)) == 0;
    }

    /**
     * "12" and "12PX" both become "12px". The suffix is stripped only when something comes before
     * it.
     */
    private static String toPxString(String str) {
        str = str.trim();
        final int len = str.length();
        if (len > 2 && "px".equalsIgnoreCase(str.substring(len - 2, len))) {
            str = str.substring(0, len - 2);
        }
        return str + "px";
    }

    /**
     *  将输入字符串转为4元素的Int数组，图例margin等属性可使用
     */
    public static int[] parsePadding(String value) {
        if(TextUtils.isEmpty(value)) {
            return new int[]{0,0,0,0};
        }
        int[] paddingInt = {0, 0, 0, 0};
        String[] strings = value.split(" ");
        int[] valueInt = parseIntArray(strings);
        if (valueInt.length == 0) {
            return paddingInt;
        }
        // Output slot 0 takes the last token and slots 1 to 3 take the first three. So "10 20 30
        // 40" gives [40, 10, 20, 30], "10 20 30" gives [20, 10, 20, 30], "10 20" gives [20, 10,
        // 20, 10], and a single value fills all four slots.
        if (valueInt.length == 4) {
            paddingInt[0] = valueInt[3];
            paddingInt[1] = valueInt[0];
            paddingInt[2] = valueInt[1];
            paddingInt[3] = valueInt[2];
        } else if (valueInt.length == 3) {
            paddingInt[0] = valueInt[1];
            paddingInt[1] = valueInt[0];
            paddingInt[2] = valueInt[1];
            paddingInt[3] = valueInt[2];
        } else if (valueInt.length == 2) {
            paddingInt[0] = valueInt[1];
            paddingInt[1] = valueInt[0];
            paddingInt[2] = valueInt[1];
            paddingInt[3] = valueInt[0];
        } else if (valueInt.length == 1) {
            for (int i = 0; i < paddingInt.length; i++) {
                paddingInt[i] = valueInt[0];
            }
        } else {
            FastAppLog.debug("BaiduMapUtils","Unknown parse number");
        }
        return paddingInt;
    }

    private static int[] parseIntArray(String[] strings) {
        // Five or more tokens give an empty result, just as no tokens do, and parsePadding turns
        // that into all zeros. An empty token from a doubled space parses as 0.
        if (strings == null || strings.length <= 0 || strings.length >= 5) {
            return new int[0];
        }
        int[] valueInt = new int[strings.length];
        for (int i = 0; i < valueInt.length; i++) {
            valueInt[i] = parseIntAttr(strings[i], DEFAULT_VALUE);
        }
        return valueInt;
    }

    /**
     * 纯数字或数字+px字符串转为float类型
     */
    public static float parseFloatAttr(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getFloat(null, toPxString(value), defaultValue);
    }

    /**
     * 纯数字或数字+px字符串转为int类型
     */
    public static int parseIntAttr(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getInt(null, toPxString(value), defaultValue);
    }
}
