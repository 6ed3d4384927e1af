/*
 * Handles the reply to an achievement visualize request. A response whose status or error code is
 * non-zero fails the task with an ApiException carrying the error code and reason, while a fully
 * zero response is logged. The analytics exit report follows on both paths, using the client's
 * context, the call's uri and its transaction id.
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

public class VisualizeTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    VisualizeTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Void> taskSource) {
        HMSLog.i("VisualizeTaskApiCall", "AchievementsTaskApiCall onResult " + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            // The value logged as rspCode is the error code, which is always zero on this path.
            HMSLog.i("VisualizeTaskApiCall", "VisualizeTaskApiCall onResult rspCode " + responseErrorCode.getErrorCode());
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }
}
