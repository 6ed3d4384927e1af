/*
 * Turns the service reply for a ranking screen request into an Intent task result. When the status
 * or error code is nonzero, doExecute fails the task with the reply's error code, and it calls
 * openGameAssistant when that code is 7205. A success reply whose parcelable is not an Intent is
 * also failed, as 7205, and also triggers openGameAssistant. On every path it then reports the
 * exit through HiAnalyticsClient with the transaction id and both reply codes.
 */
package com.huawei.hms.jos.games.ranking;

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

class RankingIntentApiCall extends TaskApiCall<GameHmsClient, Intent> {
    RankingIntentApiCall(String apiName, String req, String transId) {
        super(apiName, req, transId);
    }

    /**
     * Passes the activity obtained from k0 to i0, together with a package name, a version number
     * and a j0 built on that same activity.
     */
    private void openGameAssistant() {
        Activity activity = k0.b().a();
        i0.a().a(activity, "com.huawei.gameassistant", 1003000000, new j0(activity));
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String result, TaskSource<Intent> taskSource) {
        HMSLog.i("RankingIntentTaskApiCall", "doExecute onResult: " + responseErrorCode.getErrorCode());
        // Either code being nonzero counts as failure, so a zero status with a nonzero error code
        // still fails the task.
        if (responseErrorCode.getStatusCode() != 0 || responseErrorCode.getErrorCode() != 0) {
            if (7205 == responseErrorCode.getErrorCode()) {
                openGameAssistant();
            }
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        } else {
            Parcelable parcelable = responseErrorCode.getParcelable();
            if (parcelable instanceof Intent) {
                taskSource.setResult((Intent) parcelable);
            } else {
                Status status = new Status(7205, responseErrorCode.getErrorReason());
                openGameAssistant();
                taskSource.setException(new ApiException(status));
            }
        }
        // This runs after both branches, so the report is sent on success and failure alike. The
        // codes reported are the reply's own, not the 7205 substituted when the parcelable is not
        // an Intent.
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }

    /**
     * Version threshold handed to the TaskApiCall framework; every call class shown here returns
     * this same value.
     */
    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
