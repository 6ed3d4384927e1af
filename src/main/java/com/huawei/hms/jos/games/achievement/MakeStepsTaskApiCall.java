/*
 * Handles the reply to a request that sets an achievement's step count, whose task the caller does
 * not keep. Success, with status and error code both 0, is only logged. Any other reply fails the
 * task with the service's code and reason. Each reply, either way, is then reported to analytics
 * with the call's URI and transaction id.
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

public class MakeStepsTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    MakeStepsTaskApiCall(String apiName, String req, String transId) {
        super(apiName, req, transId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode,
                          String result, TaskSource<Void> taskSource) {
        // Logs the error code for every reply before branching, so failures are logged as well as
        // successes.
        HMSLog.i("MakeStepsTaskApiCall",
            "AchievementsTaskApiCall onResult " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            HMSLog.i("MakeStepsTaskApiCall",
                "MakeStepsTaskApiCall onResult rspCode" + errorCode.getErrorCode());
        } else {
            taskSource.setException(new ApiException(
                new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }
        // Runs after both branches; makeSteps discards the task, so this report and the log are
        // the only trace of the result.
        HiAnalyticsClient.reportExit(client.getContext(),
            getUri(), getTransactionId(), errorCode.getStatusCode(),
            errorCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }
}
