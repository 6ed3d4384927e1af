// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: intent.f reads a URI's query parameter without throwing.
package com.huawei.secure.android.common.intent;

import android.net.Uri;

public class f {
    public static String a(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String b(Uri uri, String key) {
        return a(uri, key);
    }
}
