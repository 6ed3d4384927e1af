/*
 * Turns the reply to an immediate step-increase request into a Boolean. A successful reply still
 * needs a body whose rspCode is 0 to yield true. A missing rspCode defaults to -1 and gives false,
 * and a body that is not JSON also gives false rather than an error. Only a failed reply, with
 * non-zero status or error code, fails the task.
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

public class GrowWithResultTaskApiCall extends TaskApiCall<GameHmsClient, Boolean> {
    GrowWithResultTaskApiCall(String apiName, String req, String transId) {
        super(apiName, req, transId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode,
                          String result, TaskSource<Boolean> taskSource) {
        HMSLog.i("GrowWithResultTaskApiCall",
            "GrowWithResultTaskApiCall onResult: " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // Example: {"rspCode":0} gives true, while {"rspCode":3} or {} gives false.
                taskSource.setResult(jsonObject.optInt("rspCode", -1) == 0);
            } catch (JSONException e) {
                HMSLog.i("GrowWithResultTaskApiCall",
                    "GrowWithResultTaskApiCall onResult body to json error" + errorCode.getErrorCode());
                taskSource.setResult(false);
            }
        } else {
            taskSource.setException(new ApiException(
                new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }
        // Reported after either branch using the reply's transport codes, not the body's rspCode.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(),
            getTransactionId(), errorCode.getStatusCode(),
            errorCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }
}
