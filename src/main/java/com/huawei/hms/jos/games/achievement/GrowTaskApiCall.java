/*
 * Handles the reply to a step-increase request whose task the caller does not keep. A successful
 * reply, with status and error code both 0, is only logged. Any other reply fails the task with
 * the service's code and reason. In both cases the outcome is then reported to analytics with the
 * call's URI and transaction id.
 */
package com.huawei.hms.jos.games.achievement;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class GrowTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    GrowTaskApiCall(String apiName, String req, String transId) {
        super(apiName, req, transId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode,
                          String result, TaskSource<Void> taskSource) {
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            HMSLog.i("GrowTaskApiCall", "GrowTaskApiCall onResult rspCode" + errorCode.getStatusCode());
        } else {
            taskSource.setException(new ApiException(
                new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }
        // Reported on every reply, since AchievementsClientImpl.grow discards the task and this
        // report is the only record of the outcome.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(),
            getTransactionId(), errorCode.getStatusCode(),
            errorCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }
}
