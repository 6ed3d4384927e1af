/*
 * Completes an achievement-list request by parsing the reply body into Achievement objects tied to
 * the current player. On a successful reply it first loads the current player through a new
 * PlayersClientImpl. Parsing happens in that task's success or failure callback, so the result
 * arrives after doExecute has returned. An empty or unparsable body, or an empty array, becomes
 * error 7201. The exit report is sent from whichever callback runs, or directly when the reply
 * itself failed.
 */
package com.huawei.hms.jos.games.achievement;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAchievementListTaskApiCall extends TaskApiCall<GameHmsClient, List<Achievement>> {
    /**
     * Context and account used only to build the player client in doExecute.
     */
    private Context context;

    private AuthHuaweiId huaweiId;

    public GetAchievementListTaskApiCall(String apiName, String req,
                                         Context context, AuthHuaweiId huaweiId, String transId) {
        super(apiName, req, transId);
        this.huaweiId = huaweiId;
        this.context = context;
    }

    /**
     * Returns null for an empty string, a JSON error or an empty array, so these cases look alike
     * to callers; each element becomes one Achievement sharing the same player. Example: a body
     * holding two objects gives a two-element list, while [] gives null.
     */
    private List<Achievement> parseAchievements(String data, Player currentPlayer) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                List<Achievement> achievements = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                    achievements.add(new Achievement(jsonArray.getString(i), currentPlayer));
                return achievements;
            }
        } catch (JSONException e) {
            HMSLog.e("AchievementsTaskApiCall", "parseAchievementData from json meet excveption");
        }
        return null;
    }

    private void reportResult(GameHmsClient client, ResponseErrorCode errorCode) {
        HiAnalyticsClient.reportExit(client.getContext(), getUri(),
            getTransactionId(), errorCode.getStatusCode(), errorCode.getErrorCode(),
            g1.a(client.getContext()));
    }

    @Override
    protected void doExecute(final GameHmsClient client, final ResponseErrorCode errorCode,
                             final String body, final TaskSource<List<Achievement>> taskSource) {
        HMSLog.i("AchievementsTaskApiCall",
            "AchievementsTaskApiCall onResult " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            // Achievements are parsed without a player if the current player cannot be loaded
            new PlayersClientImpl(this.context, this.huaweiId).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player currentPlayer) {
                    List achievements = parseAchievements(body, currentPlayer);
                    if (achievements != null) {
                        taskSource.setResult(achievements);
                    } else {
                        // 7201 covers empty, unparsable and zero-length bodies alike; the reason
                        // text comes from the reply, not from the parse error.
                        Status status = new Status(7201, errorCode.getErrorReason());
                        taskSource.setException(new ApiException(status));
                    }
                    reportResult(client, errorCode);
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    // Achievements built in this branch return null from getGamePlayer.
                    List achievements = parseAchievements(body, null);
                    if (achievements != null) {
                        taskSource.setResult(achievements);
                    } else {
                        Status status = new Status(7201, errorCode.getErrorReason());
                        taskSource.setException(new ApiException(status));
                    }
                    reportResult(client, errorCode);
                }
            });
        } else {
            // A failed reply skips the player lookup and fails the task with the service's own
            // code and reason.
            taskSource.setException(new ApiException(
                new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            reportResult(client, errorCode);
        }
    }

    @Override
    public int getMinApkVersion() {
        return 30000000;
    }
}
