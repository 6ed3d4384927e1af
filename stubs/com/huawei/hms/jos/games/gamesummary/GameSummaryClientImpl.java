// Stands in for the maker's game services kit (com.huawei.hms.jos): games.gamesummary.GameSummaryClientImpl. The game service is not rebuilt:
// the summary calls fail like every call without HMS Core.
package com.huawei.hms.jos.games.gamesummary;

import android.app.Activity;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.jos.games.GameSummaryClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class GameSummaryClientImpl implements GameSummaryClient {
    private final Activity activity;

    private final AuthHuaweiId authHuaweiId;

    public GameSummaryClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        this.activity = activity;
        this.authHuaweiId = authHuaweiId;
    }

    private static Task3<GameSummary> unavailable() {
        AggregateTask<GameSummary> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "HMS Core is not available")));
        return task;
    }

    @Override
    public Task3<GameSummary> getGameSummary() {
        return unavailable();
    }

    @Override
    public Task3<GameSummary> getLocalGameSummary() {
        return unavailable();
    }
}
