/*
 * Completes a String task for a submit-player-event request, passing the service's result text
 * through on success, and then reports the analytics exit.
 */
package com.huawei.hms.jos.games.player;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.SdkVersionUtil;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class SubmitPlayerEventTaskApiCall extends TaskApiCall<GameHmsClient, String> {
    SubmitPlayerEventTaskApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String result, TaskSource<String> taskSource) {
        HMSLog.i("SubmitPlayerEventTaskApiCall", "GetPlayerExtraInfoTaskApiCall onResult " + responseErrorCode.getStatusCode());
        // Either code being non-zero fails the task, with a status built from the error code and
        // error reason.
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        } else {
            // The result string is passed through as is, so it can be null or empty on success.
            taskSource.setResult(result);
        }
        // The exit is reported on both paths, after the task has been completed.
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), SdkVersionUtil.getSdkVersion(gameHmsClient.getContext()));
    }
}
