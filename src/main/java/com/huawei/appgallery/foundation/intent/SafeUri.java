/*
 * Returns a named query value for a Uri as a String that is never null, with an empty string for
 * bad input, a failure or a missing value.
 */
package com.huawei.appgallery.foundation.intent;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.intent.f;

public class SafeUri {
    private static final String EMPTY = "";
    private static final String TAG = "SafeUri";

    public static String getQueryParameter(Uri uri, String name) {
        // A null Uri or an empty name returns early without calling the helper.
        if (uri == null || TextUtils.isEmpty(name)) {
            return "";
        }
        String str = "";
        try {
            str = f.b(uri, name);
        } catch (Exception roe) {
            AppLogger.warnLog(TAG, "getQueryParameter: " + roe.getMessage());
        }
        // Turns both null and empty results into the empty string, so callers need no null check.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }
}
