/*
 * Extracts the scheme of a URL string and never returns null.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class UriUtils {
    private static final String TAG = "UriUtils";

    @NonNull
    public static String getScheme2(String url) {
        String scheme = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String tmp = uri.getScheme();
                scheme = tmp != null ? tmp : "";
            } catch (Throwable e) {
                LogDispatcher.error(TAG, "Failed to parse the uri: '" + url + "'.");
                scheme = "";
            }
        }
        return scheme;
    }

}
