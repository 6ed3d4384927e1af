/*
 * Passes the raw reply body of an archive delete request through as the task's String result when
 * the status and error codes are both zero. Otherwise it fails the task with an ApiException built
 * from the error code and reason. The body is not parsed here, so the caller must interpret it.
 * The exit report is sent after either branch.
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

public class ArchiveDeleteTaskApiCall extends TaskApiCall<GameHmsClient, String> {
    public ArchiveDeleteTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<String> taskSource) {
        // This logs the status code, not the error code.
        HMSLog.i("ArchiveDeleteTaskApiCall", "ArchiveLimitSizeTaskApiCall onResult " + responseErrorCode.getStatusCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            taskSource.setResult(body);
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }
}
