// Stands in for the maker's ads kit (com.huawei.hms.ads): nativead.NativeAppDownloadManager, the downloads of apps that native ads
// promote. No ad is ever loaded here, so no app is ever downloaded.
package com.huawei.hms.ads.nativead;

import android.content.Context;

public class NativeAppDownloadManager {
    /** Status of an app no download was started for. */
    public static final String DOWNLOAD = "DOWNLOAD";

    /** The download could not be started. */
    public static final int START_FAILED = -1;

    private static NativeAppDownloadManager instance;

    private AppDownloadListener listener;

    public static synchronized NativeAppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAppDownloadManager();
        }
        return instance;
    }

    public void setAppDownloadListener(AppDownloadListener listener) {
        this.listener = listener;
    }

    public int startDownload(Context context, NativeAd ad) {
        return START_FAILED;
    }

    public int resumeDownload(Context context, NativeAd ad) {
        return START_FAILED;
    }

    public void pauseDownload(Context context, NativeAd ad) {
    }

    public void cancelDownload(Context context, NativeAd ad) {
    }

    public String getAppStatus(Context context, NativeAd ad) {
        return DOWNLOAD;
    }

    public int getDownloadProgress(Context context, NativeAd ad) {
        return 0;
    }

    public interface AppDownloadListener {
        void onAppOpen(String packageName, String uniqueId);

        void onDownloadProgress(int progress, String uniqueId);

        void onStatusChanged(String status, String uniqueId);
    }
}
