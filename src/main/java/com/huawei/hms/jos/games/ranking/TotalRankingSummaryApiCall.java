/*
 * Fetches the summary list of all rankings. doExecute reports the exit to HiAnalyticsClient first,
 * then either fails the task with the reply's code and reason or parses the body into a list.
 * parseRankingData expects a JSON array and passes each element's text to Ranking.fromJson. A null
 * or empty body, an empty array or malformed JSON all give null, and that null becomes the task
 * result rather than an error.
 */
package com.huawei.hms.jos.games.ranking;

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

final class TotalRankingSummaryApiCall extends TaskApiCall<GameHmsClient, List<Ranking>> {

    TotalRankingSummaryApiCall(String uri, String requestJson, String transactionId) {
        super(uri, requestJson, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient gameHmsClient, ResponseErrorCode responseErrorCode, String body, TaskSource<List<Ranking>> taskSource) {
        HMSLog.i("GetTotalRankingSummaryApiCall", "doExecute onResult " + responseErrorCode.getErrorCode());
        // Because this comes before the branch, the analytics report is sent for every reply,
        // success or not, before the task is completed.
        HiAnalyticsClient.reportExit(gameHmsClient.getContext(), getUri(), getTransactionId(), responseErrorCode.getStatusCode(), responseErrorCode.getErrorCode(), g1.a(gameHmsClient.getContext()));
        if (responseErrorCode.getStatusCode() == 0 && responseErrorCode.getErrorCode() == 0) {
            taskSource.setResult(parseRankingData(body));
        } else {
            taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
    }

    /**
     * Returns null for a null or zero-length string, so a success reply with no body completes the
     * task with a null list.
     */
    private List<Ranking> parseRankingData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray(json);
            // An empty array such as "[]" also yields null, not an empty list, so a caller cannot
            // tell it apart from a parse failure.
            if (jSONArray.length() <= 0) {
                return null;
            }
            ArrayList<Ranking> arrayList = new ArrayList<>();
            int i = 0;
            while (i < jSONArray.length()) {
                // getString turns each element into text, and a JSONException thrown anywhere in
                // the loop discards the elements already collected, so the method returns null.
                arrayList.add(Ranking.fromJson(jSONArray.getString(i)));
                i++;
            }
            return arrayList;
        } catch (JSONException e) {
            HMSLog.e("GetTotalRankingSummaryApiCall", "parseRankingData from json meet exception");
            return null;
        }
    }
}
