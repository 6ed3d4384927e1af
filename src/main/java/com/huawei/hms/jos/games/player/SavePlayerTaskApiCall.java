/*
 * Completes the Void task for a save-player-info request from the service's response codes, then
 * reports the analytics exit for that call.
 */
package com.huawei.hms.jos.games.player;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.SdkVersionUtil;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class SavePlayerTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    SavePlayerTaskApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String result, TaskSource<Void> taskSource) {
        HMSLog.i("SavePlayerTaskApiCall", "SavePlayerTaskApiCall onResult " + responseErrorCode.getStatusCode());
        // A non-zero value in either code fails the task. The exception's status takes the error
        // code, not the status code, so status 3 with error 0 gives Status(0, reason).
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        } else {
            taskSource.setResult(null);
        }
        // The exit is reported after the task is completed on both paths, using the URI and
        // transaction id that PlayersClientImpl supplied.
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), SdkVersionUtil.getSdkVersion(gameHmsClient.getContext()));
    }
}
