package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Hears the failures of AppTrustChecker's checks and logs them. It takes no part in the trust
 * decision itself.
 */
public class TrustVerifier implements EventReporter {
    private static final String TAG = "TrustVerifier";

    @Override
    public void report(String eventCategory, String eventId, String labels, int eventType, String extPayload) {
        FastLogUtils.e(TAG, "trust check failed: " + eventCategory + ", " + eventId + ", " + labels + ", "
            + eventType + ", " + extPayload);
    }
}
