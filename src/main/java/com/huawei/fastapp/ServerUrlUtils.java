/*
 * Gives the client API URL for a context; the method returns null.
 */
package com.huawei.fastapp;

import android.content.Context;

public class ServerUrlUtils {
    public static String getClientApiUrl(Context context) {
        return null;
    }

}
