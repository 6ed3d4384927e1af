/*
 * Completes the parseSummary task when both lookups succeed, building the archive summary from the
 * bundle with the found player and game summary. Of the four paths, this is the only one where
 * neither value is null.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.OnSuccessListener;
import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;

class PlayerSummarySuccessHandler implements OnSuccessListener<GameSummary> {
    private final PlayerSuccessHandler fallback;

    private final Player player;

    PlayerSummarySuccessHandler(PlayerSuccessHandler fallback, Player player) {
        this.fallback = fallback;
        this.player = player;
    }

    @Override
    public void onSuccess(GameSummary gameSummary) {
        fallback.owner.buildArchiveSummary(fallback.task, player, gameSummary, fallback.bundle);
    }
}
