/*
 * Turns the reply to a cancel-game-service call into a Boolean task result, then reports the
 * call's exit. doExecute succeeds only when both the status code and the error code are 0, and
 * then reads the cancelResult flag from the JSON body. Any other reply becomes an ApiException
 * carrying the error code and reason.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * CancelGameServiceTaskApiCall provides the method to cancel game service.
 *
 */
public class CancelGameServiceTaskApiCall extends TaskApiCall<GameHmsClient, Boolean> {
    private static final String TAG = "CancelGameServiceTaskApiCall";
    /**
     * optBoolean yields false when this key is absent or not convertible to a boolean, so a body
     * without it completes the task with false rather than failing.
     */
    private static final String CANCEL_RESULT = "cancelResult";

    /**
     * CancelGameServiceTaskApiCall
     *
     * @param transactionId String
     * @param uri String
     * @param sdkVersion String
     */
    public CancelGameServiceTaskApiCall(String transactionId, String uri, String sdkVersion) {
        super(transactionId, uri, sdkVersion);
    }

    @Override
    protected void doExecute(
            GameHmsClient client,
            ResponseErrorCode responseErrorCode,
            String body,
            TaskSource<Boolean> taskCompletionSource) {
        HMSLog.i(TAG, "execute onResult " + responseErrorCode.getStatusCode());
        // Example: status code 0 with error code 7001 takes the else branch, so the task fails
        // with an ApiException whose status code is 7001.
        if (responseErrorCode.getStatusCode() == 0
                && responseErrorCode.getErrorCode() == 0) {
            try {
                JSONObject data = new JSONObject(body);
                boolean result = data.optBoolean(CANCEL_RESULT);
                taskCompletionSource.setResult(result);
            } catch (JSONException e) {
                HMSLog.i(TAG, "CancelGameServiceTaskApiCall onResult body to json error");
                taskCompletionSource.setException(e);
            }
        } else {
            Status status =
                    new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason());
            taskCompletionSource.setException(new ApiException(status));
        }
        // Runs after both branches with the raw status and error codes, so failed calls are
        // reported as well as successful ones.
        HiAnalyticsClient.reportExit(
                client.getContext(),
                getUri(),
                getTransactionId(),
                responseErrorCode.getStatusCode(),
                responseErrorCode.getErrorCode(),
                g1.a(client.getContext()));
    }
}
