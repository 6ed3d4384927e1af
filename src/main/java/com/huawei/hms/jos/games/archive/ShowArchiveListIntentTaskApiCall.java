/*
 * Turns the reply to an archive-list request into the outcome of a task that yields an Intent.
 * When both response codes are zero and the reply carries an Intent, that Intent completes the
 * task; any other case fails the task with an ApiException. Error code 7212, or a success reply
 * with no Intent, also calls openGameAssistant before the task fails. Every path ends with one
 * exit report to HiAnalytics.
 */
package com.huawei.hms.jos.games.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.game.i0;
import com.huawei.hms.game.j0;
import com.huawei.hms.game.k0;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

/**
 * 通过intent获取存档列表
 */
public class ShowArchiveListIntentTaskApiCall extends TaskApiCall<GameHmsClient, Intent> {
    /**
     * 构造函数
     * @param url url
     * @param json json
     * @param transactionId transactionId
     */
    public ShowArchiveListIntentTaskApiCall(String url, String json, String transactionId) {
        super(url, json, transactionId);
    }

    /**
     * Passes the activity from k0.b().a() both to i0.a().a and to a new j0, together with the
     * game-assistant package name and the number 1003000000.
     */
    private void openGameAssistant() {
        Activity activity = k0.b().a();
        i0.a().a(activity, "com.huawei.gameassistant", 1003000000, new j0(activity));
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode rspCode,
        String rsp, final TaskSource<Intent> taskSource) {
        HMSLog.i("SelectArchiveTaskApiCall", "SelectArchiveTaskApiCall onResult: " + rspCode.getErrorCode());
        // Success needs both codes at zero. A non-zero status with error code 0 still fails, and
        // its Status then carries 0, because it is built from the error code.
        if (rspCode.getStatusCode() != 0 || rspCode.getErrorCode() != 0) {
            if (7212 == rspCode.getErrorCode()) {
                openGameAssistant();
            }
            taskSource.setException(
                new ApiException(new Status(rspCode.getErrorCode(), rspCode.getErrorReason())));
        } else {
            Parcelable parcelableResult = rspCode.getParcelable();
            // instanceof is false for null, so a success reply with no parcelable also lands in
            // the else branch and fails with 7212.
            if (parcelableResult instanceof Intent) {
                taskSource.setResult((Intent)parcelableResult);
            } else {
                Status status = new Status(7212,
                    rspCode.getErrorReason());
                openGameAssistant();
                taskSource.setException(new ApiException(status));
            }
        }

        // Runs after either branch, so each reply is reported exactly once.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
            rspCode.getStatusCode(), rspCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
