/*
 * Handles the reply to a game.loadEventList request and turns it into a list of Event objects.
 * Failure codes fail the task at once. On success, a new PlayersClientImpl built from the stored
 * context and account is asked for the current player, and the reply's JSON array is parsed into
 * events tied to that player; if the player lookup fails, the events are parsed without a player.
 * Each path ends with one exit report, sent after the task is completed.
 */
package com.huawei.hms.jos.games.event;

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

/**
 *  事件列表获取类
 */
public class GetEventListTaskApiCall extends TaskApiCall<GameHmsClient, List<Event>> {
    /**
     * Used only to build the PlayersClientImpl; exit reports use client.getContext() instead.
     */
    private Context context;

    private AuthHuaweiId authHuaweiId;

    /**
     * 构造函数
     * @param uri uri
     * @param json json
     * @param context 上下文
     * @param authAccount 用户信息
     * @param transactionId transactionId
     */
    GetEventListTaskApiCall(String uri, String json, Context context,
        AuthHuaweiId authAccount, String transactionId) {
        super(uri, json, transactionId);
        authHuaweiId = authAccount;
        this.context = context;
    }

    /**
     * Returns null, never an empty list, for empty input, an empty array or malformed JSON. For
     * example, "[]" gives null, while an array of two event objects gives two Events. Each element
     * is read with getString, so an object element reaches the Event constructor as its JSON text.
     * An error part way through drops the events already built, while an element that Event itself
     * fails to parse still yields an Event with default fields.
     */
    private List<Event> parseEvents(String json, Player player) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                List<Event> result = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Event event = new Event(jsonArray.getString(i), player);
                    result.add(event);
                }
                return result;
            }
        } catch (JSONException e) {
            HMSLog.e("AchievementsTaskApiCall",
                "parseEventData from json meet exception");
        }
        return null;
    }

    private void reportExitEvent(Context context, ResponseErrorCode rspCode) {
        HiAnalyticsClient.reportExit(context, getUri(), getTransactionId(),
            rspCode.getStatusCode(), rspCode.getErrorCode(), g1.a(context));
    }

    @Override
    protected void doExecute(final GameHmsClient client, final ResponseErrorCode rspCode,
        final String json, final TaskSource<List<Event>> taskSource) {
        HMSLog.i("AchievementsTaskApiCall",
            "GetEventListTaskApiCall onResult " + rspCode.getErrorCode());
        if (rspCode.getStatusCode() != 0 ||
            rspCode.getErrorCode() != 0) {
            taskSource.setException(
                new ApiException(new Status(rspCode.getErrorCode(),
                    rspCode.getErrorReason())));
            reportExitEvent(client.getContext(), rspCode);
        } else {
            PlayersClientImpl playerClient = new PlayersClientImpl(context, authHuaweiId);
            playerClient.getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        // A null parse result is still set here as a successful result.
                        List<Event> result = parseEvents(json, player);
                        taskSource.setResult(result);
                        reportExitEvent(client.getContext(), rspCode);
                    }
                })
                .addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Without a player, the events carry a null player. The task fails with
                        // 7201 only when nothing could be parsed.
                        List<Event> result = parseEvents(json, null);
                        if (result != null) {
                            taskSource.setResult(result);
                        } else {
                            taskSource.setException(
                                new ApiException(new Status(7201, rspCode.getErrorReason())));
                        }
                        reportExitEvent(client.getContext(), rspCode);
                    }
                });
        }
    }

    @Override
    public int getMinApkVersion() {
        return 30003300;
    }
}
