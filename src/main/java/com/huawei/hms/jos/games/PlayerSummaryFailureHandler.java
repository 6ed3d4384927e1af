/*
 * Completes the parseSummary task when the game summary lookup fails after the player was found.
 * The archive summary is built from the bundle with the player and a null game summary.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.FailureCallback;
import com.huawei.hms.jos.games.player.Player;

class PlayerSummaryFailureHandler implements FailureCallback {
    private final PlayerSuccessHandler fallback;

    private final Player player;

    PlayerSummaryFailureHandler(PlayerSuccessHandler fallback, Player player) {
        this.fallback = fallback;
        this.player = player;
    }

    @Override
    public void onFailure(Exception e) {
        fallback.owner.buildArchiveSummary(fallback.task, player, null, fallback.bundle);
    }

}
