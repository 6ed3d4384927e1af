/*
 * Handles the reply to a score submission, which carries no result value. A nonzero error or
 * status code fails the task with an ApiException holding the reply's code and reason; otherwise
 * only a log line is written.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

class RankingSubmitScoreApiCall extends TaskApiCall<GameHmsClient, Void> {
    RankingSubmitScoreApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Void> taskSource) {
        HMSLog.i("RankingSubmitScoreApiCall", "doExecute onResult " + responseErrorCode.getErrorCode());
        // The error code is tested first, but either code being nonzero leads to the same failure.
        if (responseErrorCode.getErrorCode() != 0 || responseErrorCode.getStatusCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        // Only replies with both codes at 0 reach this line, so the logged code is always 0, and
        // no result is set on the task source here.
        HMSLog.i("RankingSubmitScoreApiCall", "onResult rspCode" + responseErrorCode.getErrorCode());
    }
}
