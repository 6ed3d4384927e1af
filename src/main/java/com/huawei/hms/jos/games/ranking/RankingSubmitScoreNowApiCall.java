/*
 * Converts a successful score submission reply into a ScoreSubmissionInfo built from the JSON
 * body. When either reply code is nonzero, the task instead fails with an ApiException carrying
 * the reply's code and reason. The parsed JSON object is handed whole to the ScoreSubmissionInfo
 * constructor, so that constructor decides which fields are read.
 */
package com.huawei.hms.jos.games.ranking;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

class RankingSubmitScoreNowApiCall extends TaskApiCall<GameHmsClient, ScoreSubmissionInfo> {
    RankingSubmitScoreNowApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<ScoreSubmissionInfo> taskSource) {
        HMSLog.i("RankingSubmitScoreNowApiCall", "doExecute onResult: " + responseErrorCode.getErrorCode());
        // Status and error code are both checked, and either one being nonzero skips body parsing
        // entirely.
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        try {
            // The body must be a JSON object. A parse failure is logged and fails the task.
            taskSource.setResult(new ScoreSubmissionInfo(new JSONObject(body)));
        } catch (JSONException e) {
            // The appended code is 0 on this path, because only success replies reach the parse.
            HMSLog.i("RankingSubmitScoreNowApiCall", "onResult body to json error" + responseErrorCode.getErrorCode());
            taskSource.setException(e);
        }
    }
}
