/*
 * Joins up to five optional strings with single spaces, skipping null or empty ones, in one of two
 * fixed orders.
 */
package com.huawei.fastapp.util;

import android.text.TextUtils;

public class TextJoiner {

    /**
     * An empty part1 still leaves a leading space, so ("", "a", null, "b", "") gives " a b".
     */
    public static String joinParts(String part1,String part2,String part3,String part4,String part5) {
        String result = "";
        if (!TextUtils.isEmpty(part1)) {
            result = part1;
        }
        if (!TextUtils.isEmpty(part2)) {
            result += (" "+part2);
        }
        if(!TextUtils.isEmpty(part3)) {
            result += (" "+part3);
        }
        if (!TextUtils.isEmpty(part4)) {
            result += (" "+part4);
        }
        if (!TextUtils.isEmpty(part5)) {
            result += (" "+part5);
        }

        return result;
    }

    /**
     * The order is part4, part3, part2, part1 and then part5, so ("a", "b", "c", "d", "e") gives
     * "d c b a e". An empty part4 leaves a leading space.
     */
    public static String joinPartsReversed(String part1,String part2,String part3,String part4,String part5) {
        String result = "";
        if (!TextUtils.isEmpty(part4)) {
            result = part4;
        }
        if (!TextUtils.isEmpty(part3)) {
            result += (" "+part3);
        }
        if(!TextUtils.isEmpty(part2)) {
            result += (" "+part2);
        }
        if (!TextUtils.isEmpty(part1)) {
            result += (" "+part1);
        }
        if (!TextUtils.isEmpty(part5)) {
            result += (" "+part5);
        }

        return result;
    }

}
