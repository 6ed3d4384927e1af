/*
 * Turns px dimension strings into numbers for the map code. parsePaddingInts splits a CSS-like
 * padding string, parses each part through getPxInt, and reorders the one to four values into a
 * four-element array. getPxInt and getPxFloat first pass the value through normalizePx so the
 * parser always sees exactly one px suffix. nextPowerOfTwo and isPowerOfTwo are separate bit
 * helpers.
 */
package com.huawei.fastapp.webapp.component.map;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.dom.flex.Attributes;

/**
 * 地图模块中使用dimension工具类
 *
 */
public class MapDimensionUtils {
    // 解析int错误时返回的默认值
    private static final int DEFAULT_INT = 0;

    /**
     * 解析padding的值
     *
     * @param paddingStr padding字符串，如"10px 10px 0 10px"，"10px 0 10px"，"10px 0"或者"10px"
     * @return 四个int元素数组
     */
    public static int[] parsePaddingInts(String paddingStr) {
        int[] result;
        if (TextUtils.isEmpty(paddingStr)) {
            result = new int[]{0, 0, 0, 0};
            return result;
        }
        // The result order is left, top, right, bottom, which differs from the top, right, bottom,
        // left order of the input string.
        int[] temp = new int[]{0, 0, 0, 0};
        // The split is on single spaces, so doubled spaces give empty tokens, which getPxInt turns
        // into 0. More than four tokens make parseIntArray return an empty array, and then every
        // side is 0.
        String[] split = paddingStr.split(" ");
        int[] ints = parseIntArray(split);
        if (ints.length == 0) {
            return temp;
        }
        // Example: "10px 20px 30px 40px" gives [40, 10, 20, 30].
        if (ints.length == 4) {
            temp[0] = ints[3];
            temp[1] = ints[0];
            temp[2] = ints[1];
            temp[3] = ints[2];
        } else if (ints.length == 3) {
            temp[0] = ints[1];
            temp[1] = ints[0];
            temp[2] = ints[1];
            temp[3] = ints[2];
        } else if (ints.length == 2) {
            temp[0] = ints[1];
            temp[1] = ints[0];
            temp[2] = ints[1];
            temp[3] = ints[0];
        } else if (ints.length == 1) {
            temp[0] = ints[0];
            temp[1] = ints[0];
            temp[2] = ints[0];
            temp[3] = ints[0];
        } else {
            FastLogUtils.d("BaiduMapUtils", "Unknown parse number");
        }
        result = temp;
        return result;
    }

    /**
     * 解析px字符类型的value为int，value = "10px",返回的就是10
     *
     * @param value        待解析的字符串
     * @param defaultValue 解析字符串错误时的默认值
     * @return 解析得到的int或者解析失败时的默认值
     */
    public static int getPxInt(String value, int defaultValue) {
        // An empty or null value returns defaultValue. Otherwise the normalized "Npx" string and
        // defaultValue are passed to Attributes.getInt.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes
                .getInt(null, normalizePx(value), defaultValue);
    }

    /**
     * 解析px字符类型的value为float，value = "10.5px",返回的就是10.5
     *
     * @param value        待解析的字符串
     * @param defaultValue 解析字符串错误时的默认值
     * @return 解析得到的float或者解析失败时的默认值
     */
    public static float getPxFloat(String value, float defaultValue) {
        // Works the same way as getPxInt, but uses Attributes.getFloat, so "10.5px" can keep its
        // fraction.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes
                .getFloat(null, normalizePx(value), defaultValue);
    }

    /**
     * 获取不小于输入值num的二的n次方的值，若输入2,返回就是2，输入3，返回就是4，输入6，返回就是8
     *
     * @param num 申请的数量值
     * @return 返回不小于num的二的n次方
     */
    public static int nextPowerOfTwo(int num) {
        // The early return is needed because smearing an exact power such as 8 (1000) would give
        // 1111 and then 16.
        if (isPowerOfTwo(num)) {
            return num;
        } else {
            // These shifts copy the highest set bit into every lower bit, and adding 1 then
            // carries up to the next power. For example, 6 (110) becomes 111 and then 8, and 0
            // becomes 1.
            num |= (num >>> 1);
            num |= (num >>> 2);
            num |= (num >>> 4);
            num |= (num >>> 8);
            num |= (num >>> 16);
            num = num + 1;

            return num < 0 ? (num | (num >>> 1)) : num;
        }
    }

    /**
     * 格式化字符串，使单位为px
     *
     * @param oldPx px字符串
     * @return 标准的px字段串，如果是10，则输出"10px";如果是10.5px,则输出"10.5px"
     */
    private static String normalizePx(String oldPx) {
        // The text is trimmed, a trailing px in any case is removed, and then px is added back.
        // For example, " 10PX " becomes "10px" and "10" becomes "10px". The length check means
        // that a bare "px" is not stripped.
        String value = oldPx.trim();
        int length = value.length();
        if (length > 2 && value.substring(length - 2, length).equalsIgnoreCase("px")) {
            value = value.substring(0, length - 2);
        }
        value = value + "px";
        return value;
    }

    /**
     * 判断一个数是不是2的n次方值
     *
     * @param num 待判断的数
     * @return true：为是2的n次方值
     */
    public static boolean isPowerOfTwo(int num) {
        // num & (num - 1) clears the lowest set bit, so the result is 0 only when one bit is set.
        // For example, 8 & 7 = 0 but 6 & 5 = 4. Zero is excluded because 0 & -1 is also 0.
        return (num != 0) && ((num & (num - 1)) == 0);
    }

    /**
     * 将String[]解析为int[]
     *
     * @param valuesStr String[]
     * @return 解析成功时返回int[],否则返回new int[0]
     */
    private static int[] parseIntArray(String[] valuesStr) {
        // Only one to four tokens are accepted. Any other count gives an empty array, which
        // parsePaddingInts treats as all zeros.
        if (valuesStr == null || valuesStr.length <= 0 || valuesStr.length >= 5) {
            return new int[0];
        }
        int[] ints = new int[valuesStr.length];
        for (int i = 0; i < valuesStr.length; i++) {
            // A token that cannot be parsed becomes DEFAULT_INT (0), so one bad part does not
            // discard the others.
            ints[i] = getPxInt(valuesStr[i], DEFAULT_INT);
        }
        return ints;
    }
}
