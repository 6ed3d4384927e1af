/*
 * Handles a failed current-player lookup in parseSummary by still fetching the local game summary,
 * so the archive summary is built without a player. Its owner, task and bundle fields are read by
 * SummarySuccessHandler and SummaryFailureHandler, which complete the task.
 */
package com.huawei.hms.jos.games;

import android.os.Bundle;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;

class LocalSummaryFallback implements FailureCallback {
    final ArchivesClientImpl owner;

    final TaskSource task;

    final Bundle bundle;

    LocalSummaryFallback(ArchivesClientImpl owner, TaskSource task, Bundle bundle) {
        this.owner = owner;
        this.task = task;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(Exception e) {
        new GameSummaryClientImpl(owner.activity, owner.huaweiId).getLocalGameSummary().addOnSuccessListener(
            new SummarySuccessHandler(this)).addOnFailureListener(new SummaryFailureHandler(this));
    }
}
