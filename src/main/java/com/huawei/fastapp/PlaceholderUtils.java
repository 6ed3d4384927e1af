/*
 * Offers a text resolver that ignores both its arguments and always returns the same constant.
 */
package com.huawei.fastapp;

import android.content.Context;

public class PlaceholderUtils {

    public static String resolveText(String text, Context context){
        return "";
    }
}
