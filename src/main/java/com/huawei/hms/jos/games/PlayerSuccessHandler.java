/*
 * Continues parseSummary once the current player is known. It requests the local game summary and
 * hands the player to PlayerSummarySuccessHandler or PlayerSummaryFailureHandler. Those read this
 * handler's owner, task and bundle fields, so the same task is completed whichever lookup result
 * arrives.
 */
package com.huawei.hms.jos.games;

import android.os.Bundle;

import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;
import com.huawei.hms.jos.games.player.Player;

class PlayerSuccessHandler implements OnSuccessListener<Player> {
    final ArchivesClientImpl owner;

    final TaskSource task;

    final Bundle bundle;

    PlayerSuccessHandler(ArchivesClientImpl owner, TaskSource task, Bundle bundle) {
        this.owner = owner;
        this.task = task;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(Player player) {
        new GameSummaryClientImpl(owner.activity, owner.huaweiId).getLocalGameSummary().addOnSuccessListener(
            new PlayerSummarySuccessHandler(this, player)).addOnFailureListener(
                new PlayerSummaryFailureHandler(this, player));
    }
}
