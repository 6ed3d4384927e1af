/*
 * Collection URL lookup that returns null for every context.
 */
package com.huawei.fastapp;

import android.content.Context;

public class HaUrlProvider {
    public static String getCollectUrl(Context context) {
        return null;
    }

}
