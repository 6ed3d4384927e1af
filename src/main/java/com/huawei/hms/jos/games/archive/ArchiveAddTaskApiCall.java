/*
 * Turns the reply to an archive add request into an ArchiveSummary. When the status and error
 * codes are both zero, the body is handed to the ArchiveSummary string constructor. An empty or
 * null body completes the task with a null result rather than failing it. A non-zero code fails
 * the task with an ApiException from the error code and reason, and the exit report is sent
 * afterwards.
 */
package com.huawei.hms.jos.games.archive;

import android.text.TextUtils;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class ArchiveAddTaskApiCall extends TaskApiCall<GameHmsClient, ArchiveSummary> {
    public ArchiveAddTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        // The archive calls share this higher version threshold, while the achievement calls use
        // 30000000.
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<ArchiveSummary> taskSource) {
        HMSLog.i("ArchiveAddTaskApiCall", "ArchiveAddTaskApiCall onResult " + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            ArchiveSummary summary = parseArchiveSummary(body);
            if (summary == null) {
                summary = null;
            }
            taskSource.setResult(summary);
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }

    /**
     * Returns null for a null or empty body, since TextUtils.isEmpty covers both cases. Any other
     * text is passed to ArchiveSummary without being checked here.
     */
    private static ArchiveSummary parseArchiveSummary(String body) {
        if (!TextUtils.isEmpty(body)) {
            return new ArchiveSummary(body);
        }
        HMSLog.w("ArchiveAddTaskApiCall", "parsArchiveMetadataFromJSONObject body is null");
        return null;
    }
}
