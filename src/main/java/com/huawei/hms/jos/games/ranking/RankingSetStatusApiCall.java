/*
 * Reads the ranking switch status from a reply. An error reply fails the task with an ApiException
 * built from the reply's error code and reason. A success reply's body is parsed as a JSON object,
 * and its "ranking_switch_status" integer becomes the result.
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

class RankingSetStatusApiCall extends TaskApiCall<GameHmsClient, Integer> {
    RankingSetStatusApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Integer> taskSource) {
        HMSLog.i("RankingSetStatusTaskApiCall", "doExecute onResult: " + responseErrorCode.getErrorCode());
        // Returning early leaves the body unread on error, so an error reply with a malformed body
        // still reports the service's code rather than a JSONException.
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        try {
            // A missing "ranking_switch_status" key yields 0. A body that is not a JSON object is
            // logged and fails the task.
            taskSource.setResult(new JSONObject(body).optInt("ranking_switch_status", 0));
        } catch (JSONException e) {
            // The appended code is always 0 here, since nonzero codes returned earlier.
            HMSLog.i("RankingSetStatusTaskApiCall", "onResult body to json error" + responseErrorCode.getErrorCode());
            taskSource.setException(e);
        }
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
