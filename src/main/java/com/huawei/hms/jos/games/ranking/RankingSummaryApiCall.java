/*
 * Completes a request for one ranking's metadata. doExecute reports the exit to analytics under
 * the request's transaction id. On success, meaning both the status code and the error code are 0,
 * it sets the task result to Ranking.fromJson of the body. Otherwise it fails the task with an
 * ApiException built from the error code and reason.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

final class RankingSummaryApiCall extends TaskApiCall<GameHmsClient, Ranking> {
    RankingSummaryApiCall(String url, String jsonParams, String transId) {
        super(url, jsonParams, transId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String result,
        TaskSource<Ranking> taskCompletionSource) {
        HMSLog.i("GetRankingSummaryApiCall", "doExecute onResult " + responseErrorCode.getErrorCode());
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode(), g1.a(client.getContext()));
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            // Unlike the score calls, there is no empty-body or null check here, so whatever
            // Ranking.fromJson yields for the text becomes the successful result.
            taskCompletionSource.setResult(Ranking.fromJson(result));
        } else {
            Status status = new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason());
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
