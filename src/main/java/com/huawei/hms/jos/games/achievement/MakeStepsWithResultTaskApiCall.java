/*
 * Handles the reply to an achievement step request. When the response's status code and error code
 * are both zero, it parses the JSON body and completes the task with whether its rspCode field
 * equals zero. Any other response fails the task with an ApiException built from the error code
 * and reason. In every case the exit report is then sent with the client's context, the call's uri
 * and its transaction id.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MakeStepsWithResultTaskApiCall extends TaskApiCall<GameHmsClient, Boolean> {
    MakeStepsWithResultTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        // This version threshold is the same for each achievement call in this package, while the
        // archive calls return 40000000.
        return 30000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Boolean> taskSource) {
        HMSLog.i("MakeStepsWithResultTaskApiCall", "AchievementsTaskApiCall onResult " + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            try {
                // A missing or non-numeric rspCode falls back to -1, so a body such as {} gives
                // false rather than an exception. Only an explicit 0 gives true.
                taskSource.setResult(Boolean.valueOf(new JSONObject(body).optInt("rspCode", -1) == 0));
            } catch (JSONException e) {
                HMSLog.i("MakeStepsWithResultTaskApiCall", "MakeStepsWithResultTaskApiCall onResult to json error" + responseErrorCode.getErrorCode());
                // A body that is not a JSON object completes the task with false instead of
                // failing it.
                taskSource.setResult(Boolean.FALSE);
            }
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }
}
