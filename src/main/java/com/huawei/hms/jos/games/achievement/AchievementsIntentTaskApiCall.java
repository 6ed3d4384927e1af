/*
 * Turns the service's reply to an achievements-screen request into an Intent. On full success,
 * meaning status and error code are both 0, a parcelable Intent completes the task. When that
 * payload is not an Intent, or the service reports error 7204, the call runs openGameAssistant
 * with the current activity and fails the task. Both branches end with an exit report that reuses
 * the call's URI and transaction id.
 */
package com.huawei.hms.jos.games.achievement;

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

public class AchievementsIntentTaskApiCall extends TaskApiCall<GameHmsClient, Intent> {
    AchievementsIntentTaskApiCall(String apiName, String req, String transId) {
        super(apiName, req, transId);
    }

    // Hands the current activity over to the game assistant package
    private void openGameAssistant() {
        Activity activity = k0.b().a();
        i0.a().a(activity, "com.huawei.gameassistant",
            1001000000, new j0(activity));
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode,
                          String result, TaskSource<Intent> taskSource) {
        HMSLog.i("AchievementsTaskApiCall",
            "AchievementsTaskApiCall onResult: " + errorCode.getErrorCode());
        // Success needs both codes at 0; a non-zero status with error code 0 takes the failure
        // branch.
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            Parcelable parcelable = errorCode.getParcelable();
            if (parcelable instanceof Intent) {
                taskSource.setResult((Intent)parcelable);
            } else {
                // A success reply without an Intent is turned into error 7204, the same code that
                // triggers openGameAssistant on the failure branch.
                Status status = new Status(7204, errorCode.getErrorReason());
                openGameAssistant();
                taskSource.setException(new ApiException(status));
            }
        } else {
            // Only error 7204 calls openGameAssistant; any other code just fails the task with the
            // reply's own code and reason.
            if (7204 == errorCode.getErrorCode())
                openGameAssistant();
            taskSource.setException(new ApiException(
                new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }
        // Runs after both branches, so each reply is reported once here.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
            errorCode.getStatusCode(), errorCode.getErrorCode(),
            g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }
}
