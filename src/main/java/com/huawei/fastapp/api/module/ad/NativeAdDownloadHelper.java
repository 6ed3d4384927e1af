package com.huawei.fastapp.api.module.ad;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAppDownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Download manager, which manages download management for app ads, including downloading, canceling,
 * pausing, and monitoring of ads behaviors.
 */
public class NativeAdDownloadHelper {
    private static final String TAG = "NativeAdDownloadManager";

    /**
     * A single process-wide instance shared by all native ad modules. It installs one download
     * listener on the ads SDK manager and fans its events out to every registered module.
     */
    private static NativeAdDownloadHelper INSTANCE = new NativeAdDownloadHelper();

    public static NativeAdDownloadHelper getInstance() {
        return INSTANCE;
    }

    private NativeAppDownloadManager downloadManager;

    /**
     * Holds at most one listener per module. Each listener receives events for all ads, and the
     * modules filter by uniqueId themselves.
     */
    private Map<NativeAdModule, DownloadProgressListener> progressListeners = new HashMap<>();

    private Map<NativeAdModule, StatusChangedListener> statusListeners = new HashMap<>();

    /**
     * Download progress listener.
     */
    public interface DownloadProgressListener {
        /**
         * onDownloadProgress callback.
         *
         * @param progress  download progress
         * @param uniqueId app advertising ID
         */
        void onDownloadProgress(int progress, String uniqueId);
    }

    /**
     * Download status listener.
     */
    public interface StatusChangedListener {
        /**
         * onStatusChanged callback.
         *
         * @param status  app download status
         * @param uniqueId app advertising ID
         */
        void onStatusChanged(String status, String uniqueId);
    }

    /**
     * Register for the download progress of a native ad.
     *
     * @param nativeAdModule native ad module instance
     * @param listener      listener
     */
    public void addDownloadProgressListener(NativeAdModule nativeAdModule, DownloadProgressListener listener) {
        progressListeners.put(nativeAdModule, listener);
    }

    /**
     * Register for download status of a native ad.
     *
     * @param nativeAdModule native ad module instance
     * @param listener      listener
     */
    public void addStatusListener(NativeAdModule nativeAdModule, StatusChangedListener listener) {
        statusListeners.put(nativeAdModule, listener);
    }

    /**
     * Cancel the download of a native ad.
     *
     * @param context context
     * @param nativeAd native ad
     */
    public void cancelDownload(Context context, NativeAd nativeAd) {
        // Every operation initializes the manager first, so whichever call comes first creates it
        // with that call's context.
        initDownloadManager(context);
        downloadManager.cancelDownload(context, nativeAd);
    }

    /**
     * Obtain the application status.
     *
     * @param context context
     * @param nativeAd native ad
     * @return app status
     */
    public String getAppStatus(Context context, NativeAd nativeAd) {
        initDownloadManager(context);
        return downloadManager.getAppStatus(context, nativeAd);
    }

    /**
     * Obtain the download progress.
     *
     * @param context context
     * @param nativeAd native ad
     * @return download progress
     */
    public int getDownloadProgress(Context context, NativeAd nativeAd) {
        initDownloadManager(context);
        return downloadManager.getDownloadProgress(context, nativeAd);
    }

    /**
     * Pause downloading a native ad.
     *
     * @param context context
     * @param nativeAd native ad
     */
    public void pauseDownload(Context context, NativeAd nativeAd) {
        initDownloadManager(context);
        downloadManager.pauseDownload(context, nativeAd);
    }

    /**
     * Unregister to the download progress of a native ad.
     *
     * @param nativeAdModule native ad module instance
     */
    public void removeDownloadProgressListener(NativeAdModule nativeAdModule) {
        progressListeners.remove(nativeAdModule);
    }

    /**
     * Unregister to the download status of a native ad.
     *
     * @param nativeAdModule native ad module instance
     */
    public void removeStatusListener(NativeAdModule nativeAdModule) {
        statusListeners.remove(nativeAdModule);
    }

    /**
     * Resume downloading a native ad.
     *
     * @param context context
     * @param nativeAd native ad
     * @return the result of the download manager
     */
    public int resumeDownload(Context context, NativeAd nativeAd) {
        initDownloadManager(context);
        return downloadManager.resumeDownload(context, nativeAd);
    }

    /**
     * Start downloading a native ad.
     *
     * @param context context
     * @param nativeAd native ad
     * @return the result of the download manager
     */
    public int startDownload(Context context, NativeAd nativeAd) {
        initDownloadManager(context);
        return downloadManager.startDownload(context, nativeAd);
    }

    /**
     * Runs only once, so the manager keeps the context of the first call. The listener reads the
     * listener maps when each event arrives, so modules registered later still receive events.
     */
    private void initDownloadManager(Context context) {
        if (downloadManager != null) {
            return;
        }
        downloadManager = NativeAppDownloadManager.getInstance(context);
        downloadManager.setAppDownloadListener(new NativeAppDownloadManager.AppDownloadListener() {
            @Override
            public void onAppOpen(String packageName, String uniqueId) {
                FastLogUtils.i(TAG, "onAppOpen packageName = " + packageName + "; uniqueId" + uniqueId);
            }

            @Override
            public void onDownloadProgress(int progress, String uniqueId) {
                for (DownloadProgressListener listener : progressListeners.values()) {
                    listener.onDownloadProgress(progress, uniqueId);
                }
            }

            @Override
            public void onStatusChanged(String status, String uniqueId) {
                for (StatusChangedListener listener : statusListeners.values()) {
                    listener.onStatusChanged(status, uniqueId);
                }
            }
        });
    }
}
