package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Asks whether the signed agreement version is still current for the service country. No
 * agreement version service is reachable from here, so the answer is "no result" (null), given
 * on the main thread: ProtocolActivity then goes on with its ordinary agreement status check,
 * which still requires the user's agreement.
 */
public class AgreementVersionChecker {
    private static final String TAG = "AgreementVersionChecker";

    /**
     * Returns false when there is no callback to answer.
     */
    public boolean checkVersion(Context context, String serviceCountry, final DataCallback<VersionCheckResult> callback) {
        if (callback == null) {
            return false;
        }
        FastLogUtils.i(TAG, "no agreement version service for country " + serviceCountry);
        new Handler(Looper.getMainLooper()).post(() -> callback.onValue(null));
        return true;
    }

}
