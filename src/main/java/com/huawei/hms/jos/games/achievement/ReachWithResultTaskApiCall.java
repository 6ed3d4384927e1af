/*
 * Handles the reply to an achievement reach request and completes a value-less task. When the
 * status and error codes are both zero it sets a null result, so waiting callers see success.
 * Otherwise it fails the task with an ApiException holding the error code and reason. The exit
 * report is sent afterwards in both cases.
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

public class ReachWithResultTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    ReachWithResultTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Void> taskSource) {
        HMSLog.i("ReachWithResultTaskApiCall", "AchievementsTaskApiCall onResult " + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            HMSLog.i("ReachWithResultTaskApiCall", "ReachWithResultTaskApiCall onResult rspCode" + responseErrorCode.getErrorCode());
            // A Void task carries no value, so null is the only result that can mark it complete.
            taskSource.setResult(null);
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }
}
