/*
 * Sends the store-side open report for a quick app through OperationReporter.reportRpkOpen using a
 * fixed service ID. If the callback reports failure, one retry is run on the ThreadUtils executor
 * after a one-second sleep. The retry passes no callback, so at most two attempts are made per
 * call.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;

/**
 * 商店埋点openRpk.store上报
 */
public class OpenRpkStoreReporter {
    private static final String TAG = "OpenRpkReportStore";
    private static final String SERVICE_ID = "21";
    /**
     * Delay before the single retry, in milliseconds.
     */
    private static final int RETRY_DELAY_MS = 1000;

    private static OpenRpkStoreReporter INSTANCE = new OpenRpkStoreReporter();

    private OpenRpkStoreReporter() {
    }

    public static OpenRpkStoreReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on a worker thread so the sleep never blocks the caller. An interrupt during the sleep
     * is logged and skips the retry.
     */
    private void retryReportStore(final Context context, final String serviceId, final String rpkPkgName, final String openRpkSource) {
        ThreadUtils.INSTANCE.execute(() -> {
            try {
                Thread.sleep(RETRY_DELAY_MS);
                FastLogUtils.iF(TAG, "open rpk report store failed, retry after one second！");
                // A null callback here means a second failure is neither logged by this class nor
                // retried again.
                OperationReporter.reportRpkOpen(context, serviceId, rpkPkgName, openRpkSource, null);
            } catch (InterruptedException e) {
                FastLogUtils.e(TAG, "retry report store failed：" + e.getMessage());
            }
        });
    }

    /**
     * 快应用上报openRpk.store
     *
     * @param context context
     * @param rpkPkg  rpkPkg
     */
    public void reportOpenRpkStore(final Context context, final String rpkPkg, final String openRpkSource) {
        FastLogUtils.i(TAG, " openRpkStoreupload source = " + openRpkSource);
        if (context == null) {
            FastLogUtils.e(TAG, "openRpkStoreupload context is null");
            return;
        }

        // The anonymous callback captures context, rpkPkg and openRpkSource so a failure can
        // repeat the identical request.
        OperationReporter.reportRpkOpen(context, SERVICE_ID, rpkPkg, openRpkSource, new OperationReporter.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                FastLogUtils.d(TAG, "open rpk report store success.");
            }

            @Override
            public void onFailure2() {
                FastLogUtils.iF(TAG, "open rpk report store failed！");
                // Triggered only from onFailure2; onSuccess just logs.
                retryReportStore(context, SERVICE_ID, rpkPkg, openRpkSource);
            }
        });
    }
}
