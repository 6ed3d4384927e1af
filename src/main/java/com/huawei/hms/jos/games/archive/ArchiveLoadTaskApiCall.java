/*
 * Turns the reply to an archive load request into a list of ArchiveSummary objects. When the
 * status and error codes are both zero, the body is parsed as a JSON array. Each element is read
 * as a string and passed to the ArchiveSummary string constructor. An empty body, an empty array
 * or a parse error yields a null result rather than a failure. Any non-zero code fails the task
 * with an ApiException from the error code and reason. Both branches send the exit report, and the
 * success branch does so before returning early.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArchiveLoadTaskApiCall extends TaskApiCall<GameHmsClient, List<ArchiveSummary>> {
    public ArchiveLoadTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<List<ArchiveSummary>> taskSource) {
        List<ArchiveSummary> list;
        HMSLog.i("ArchiveMetadataTaskApiCall", "ArchiveMetadataTaskApiCall onResult " + responseErrorCode.getErrorCode());
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            List<ArchiveSummary> summaries = parsArchiveSummaryFromJSONArray(body);
            if (summaries == null) {
                list = null;
            } else {
                list = summaries;
            }
            taskSource.setResult(list);
            HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
            return;
        }
        taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
    }

    /**
     * Public and static, so a body can be parsed without a call instance. Callers must handle
     * null, which stands for an empty body, an empty array or malformed JSON.
     */
    public static List<ArchiveSummary> parsArchiveSummaryFromJSONArray(String body) {
        if (TextUtils.isEmpty(body)) {
            HMSLog.w("ArchiveMetadataTaskApiCall", "parsArchiveMetadataFromJSONObject body is null");
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(body);
            // An empty array returns null, not an empty list: "[]" gives null.
            if (jsonArray.length() > 0) {
                List<ArchiveSummary> summaries = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString gives each element's text form, so an object element arrives as
                    // its JSON string. An exception on any element discards the partial list, and
                    // the method returns null.
                    summaries.add(new ArchiveSummary(jsonArray.getString(i)));
                }
                return summaries;
            }
        } catch (JSONException e) {
            HMSLog.e("ArchiveMetadataTaskApiCall", "parsePlayer from json meet exception");
        }
        return null;
    }
}
