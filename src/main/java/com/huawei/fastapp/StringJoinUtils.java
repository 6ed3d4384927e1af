/*
 * Joins up to five words with single spaces, skipping words that are null or empty.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

public class StringJoinUtils {

    /**
     * Keeps the order word1 to word5. For example ("a", null, "b", "", "c") gives "a b c", and
     * input that is all null or empty gives "".
     */
    public static String joinForward(String word1, String word2, String word3, String word4, String word5) {
        String rst="";
        if(!TextUtils.isEmpty(word1)) {
            rst += word1;
        }

        if(!TextUtils.isEmpty(word2)) {
            rst = rst.isEmpty() ? word2 : rst + " " + word2;
        }

        if(!TextUtils.isEmpty(word3)) {
            rst = rst.isEmpty() ? word3 : rst + " " + word3;
        }

        if(!TextUtils.isEmpty(word4)) {
            rst = rst.isEmpty() ? word4 : rst + " " + word4;
        }
        if(!TextUtils.isEmpty(word5)) {
            rst = rst.isEmpty() ? word5 : rst + " " + word5;
        }
        return rst;
    }

    /**
     * Uses the order word4, word3, word2, word1, word5, so ("a", "b", "c", "d", "e") gives "d c b
     * a e". Null or empty words are skipped.
     */
    public static String joinReverse(String word1, String word2, String word3, String word4, String word5) {
        String rst = "";

        if(!TextUtils.isEmpty(word4)) {
            rst += word4;
        }
        if(!TextUtils.isEmpty(word3)) {
            rst = rst + " " + word3;
        }

        if(!TextUtils.isEmpty(word2)) {
            rst = rst + " " + word2;
        }

        if(!TextUtils.isEmpty(word1)) {
            rst = rst + " " + word1;
        }

        if(!TextUtils.isEmpty(word5)) {
            rst = rst + " " + word5;
        }
        return rst;
    }
}
