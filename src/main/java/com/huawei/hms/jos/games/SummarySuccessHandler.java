/*
 * Completes parseSummary when the player lookup failed but the local game summary arrived. The
 * archive summary is built from the bundle with a null player and that game summary.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.jos.games.gamesummary.GameSummary;

class SummarySuccessHandler implements OnSuccessListener<GameSummary> {
    private final LocalSummaryFallback fallback;

    SummarySuccessHandler(LocalSummaryFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(GameSummary gameSummary) {
        fallback.owner.buildArchiveSummary(fallback.task, null, gameSummary, fallback.bundle);
    }
}
