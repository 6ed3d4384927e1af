// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.nativead.NativeAppDownloadManager, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.nativead;

import android.content.Context;

public class NativeAppDownloadManager {
    public void cancelDownload(Context a0, NativeAd a1) {
    }

    public String getAppStatus(Context a0, NativeAd a1) {
        return null;
    }

    public int getDownloadProgress(Context a0, NativeAd a1) {
        return 0;
    }

    public void pauseDownload(Context a0, NativeAd a1) {
    }

    public int resumeDownload(Context a0, NativeAd a1) {
        return 0;
    }

    public int startDownload(Context a0, NativeAd a1) {
        return 0;
    }

    public static String getInstance(Context a0) {
        return null;
    }
}
