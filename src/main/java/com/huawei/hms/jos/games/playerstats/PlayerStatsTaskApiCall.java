/*
 * Turns the service response for a statistics request into the task's GamePlayerStatistics. The
 * task fails if the status code or error code is non-zero; otherwise the result JSON is parsed.
 * Unlike the player calls, this call reports no analytics exit.
 */
package com.huawei.hms.jos.games.playerstats;

import android.text.TextUtils;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class PlayerStatsTaskApiCall extends TaskApiCall<GameHmsClient, GamePlayerStatistics> {
    PlayerStatsTaskApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String result, TaskSource<GamePlayerStatistics> taskSource) {
        HMSLog.i("PlayerStatsTaskApiCall", "PlayerStatsTaskApiCall onResult code:" + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            HMSLog.e("PlayerStatsTaskApiCall", "getGamePlayerStatistics failed");
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        // An empty or null result completes the task with null. Malformed JSON still gives an
        // object, with zeroed fields, because the JSON constructor catches its own exceptions.
        taskSource.setResult(TextUtils.isEmpty(result) ? null : new GamePlayerStatistics(result));
    }
}
