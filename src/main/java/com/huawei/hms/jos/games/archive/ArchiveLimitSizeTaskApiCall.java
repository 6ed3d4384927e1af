/*
 * Reads one integer limit from the reply to an archive size request, using the key given at
 * construction as the JSON field name. When the status and error codes are both zero, a non-zero
 * field value completes the task. A zero or missing field, or an unparsable body, fails it with
 * status 7001. A non-zero response code fails the task with the error code and reason, and the
 * exit report follows every branch.
 */
package com.huawei.hms.jos.games.archive;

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

public class ArchiveLimitSizeTaskApiCall extends TaskApiCall<GameHmsClient, Integer> {
    /**
     * Name of the field looked up in the reply body; it is set once in the constructor.
     */
    private String key;

    public ArchiveLimitSizeTaskApiCall(String uri, String request, String transactionId, String key) {
        super(uri, request, transactionId);
        this.key = key;
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<Integer> taskSource) {
        HMSLog.i("ArchiveLimitSizeTaskApiCall", "ArchiveLimitSizeTaskApiCall onResult " + responseErrorCode.getStatusCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            try {
                // optInt returns 0 when the key is absent or its value cannot be read as a number.
                // For example, a body like {"other":5} lands in the 7001 branch below.
                int optInt = new JSONObject(body).optInt(this.key);
                if (optInt != 0) {
                    taskSource.setResult(Integer.valueOf(optInt));
                } else {
                    taskSource.setException(new ApiException(new Status(7001)));
                }
            } catch (JSONException e) {
                HMSLog.e("ArchiveLimitSizeTaskApiCall", "parse ResponseBody failed, meet exception");
                taskSource.setException(new ApiException(new Status(7001)));
            }
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }
}
