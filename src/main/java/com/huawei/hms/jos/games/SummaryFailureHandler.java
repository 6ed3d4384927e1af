/*
 * Last parseSummary path, taken when both lookups failed. The archive summary is built from the
 * bundle alone, with a null player and a null game summary.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.FailureCallback;

class SummaryFailureHandler implements FailureCallback {
    private final LocalSummaryFallback fallback;

    SummaryFailureHandler(LocalSummaryFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onFailure(Exception exception) {
        fallback.owner.buildArchiveSummary(fallback.task, null, null, fallback.bundle);
    }
}
