/*
 * Handles the reply to a game.eventIncrement request. If either response code is non-zero, the
 * task fails with an ApiException holding the error code and reason, and an exit report to
 * HiAnalytics follows in every case.
 */
package com.huawei.hms.jos.games.event;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

/**
 * 事件增长上报类
 */
public class EventGrowTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    /**
     * 构造函数
     * @param uri uri
     * @param json json
     * @param transactionId transactionId
     */
    public EventGrowTaskApiCall(String uri, String json, String transactionId) {
        super(uri, json, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode rspCode, String rsp,
        TaskSource<Void> taskSource) {
        HMSLog.i("GrowTaskApiCall",
            "GrowTaskApiCall onResult rspCode" + rspCode.getErrorCode());
        // A non-zero status with error code 0 still fails, and the Status then carries 0.
        boolean isSuccess = rspCode.getStatusCode() == 0 && rspCode.getErrorCode() == 0;
        if (!isSuccess) {
            taskSource.setException(
                new ApiException(new Status(rspCode.getErrorCode(), rspCode.getErrorReason())));
        }

        // Runs on success and failure alike, so each reply is reported once.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
            rspCode.getStatusCode(), rspCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 30003300;
    }
}
