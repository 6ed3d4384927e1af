/*
 * Supplies no base URL: getBaseUrl returns null for any context.
 */
package com.huawei.fastapp;

import android.content.Context;

public class DefaultUrlProvider {
    public static String getBaseUrl(Context context) {
        return null;
    }

}
