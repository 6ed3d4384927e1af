/*
 * Sends player-related requests to the game service and hands each answer back as an asynchronous
 * task. Each request method first reports an analytics entry, then calls checkAccess; if that
 * returns an exception, the method returns a task that has already failed and sends nothing.
 * Otherwise it starts from attachBaseRequest, adds its own JSON fields and passes a task API call
 * to doWrite, with the analytics entry value as that call's third argument. A JSONException while
 * building the body becomes a failed task with status 7001. Both player lookups share
 * requestPlayer, which differs only in the strategy flag and call type it sends.
 */
package com.huawei.hms.jos.games.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.SdkVersionUtil;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayersClientImpl extends GamesBaseClientImpl implements PlayersClient {
    public PlayersClientImpl(Activity activity, AuthHuaweiId signInAccount) {
        super(activity, signInAccount);
    }

    public PlayersClientImpl(Context context, AuthHuaweiId signInAccount) {
        super(context, signInAccount);
    }

    @Override
    public Task3<Player> getCurrentPlayer() {
        // The current player is requested with strategy flag 0 and call type 1, while both
        // getGamePlayer overloads use call type 2.
        return requestPlayer(0, 1);
    }

    @Override
    public Task3<Player> getGamePlayer(boolean alternateStrategy) {
        // A true alternateStrategy sends flag 2 and false sends flag 1, so getGamePlayer(false)
        // builds the same request as the no-argument overload below.
        return requestPlayer(alternateStrategy ? 2 : 1, 2);
    }

    @Override
    public Task3<Player> getGamePlayer() {
        return requestPlayer(1, 2);
    }

    @Override
    public void setGameTrialProcess(GameTrialProcess gameTrialProcess) {
        // The callback goes to the GameTrialService singleton and is not kept in a field of this
        // client.
        GameTrialService.getInstance().setGameTrialProcess(gameTrialProcess);
    }

    @Override
    public Task3<String> getCachePlayerId() {
        // The entry is reported before the access check, so it is recorded even when the call
        // fails at that check. Its return value is passed to the call object so the matching exit
        // report can refer to it.
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getCachePlayerId", SdkVersionUtil.getSdkVersion(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskSource taskSource = new TaskSource();
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        // The request body holds only the base request fields, with nothing added.
        return doWrite(new PlayerIdTaskApiCall("game.getCachePlayerId", attachBaseRequest(new JSONObject()).toString(), checkHaEntry));
    }

    @Override
    public Task3<Void> savePlayerInfo(AppPlayerInfo appPlayerInfo) {
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.savePlayerInfo", SdkVersionUtil.getSdkVersion(getContext()));
        // This argument check runs before checkAccess, so it applies whether or not access would
        // be granted.
        Checker.checkNonNull(appPlayerInfo);
        TaskSource taskSource = new TaskSource();
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        // The request is rejected with status 7005 unless at least one of openId and playerId is
        // non-empty.
        ApiException validatePlayerInfo = validatePlayerInfo(appPlayerInfo);
        if (validatePlayerInfo != null) {
            taskSource.setException(validatePlayerInfo);
            return taskSource.getTask();
        }
        JSONObject attachBaseRequest = attachBaseRequest(new JSONObject());
        try {
            JSONObject playerInfo = new JSONObject();
            // The six values go into a nested object, so the body looks like
            // {"playerInfo":{"rank":...,"openId":...}} next to the base fields.
            playerInfo.put("rank", appPlayerInfo.getRank());
            playerInfo.put("role", appPlayerInfo.getRole());
            playerInfo.put("area", appPlayerInfo.getArea());
            playerInfo.put("sociaty", appPlayerInfo.getSociaty());
            playerInfo.put("playerId", appPlayerInfo.getPlayerId());
            playerInfo.put("openId", appPlayerInfo.getOpenId());
            attachBaseRequest.put("playerInfo", playerInfo);
            return doWrite(new SavePlayerTaskApiCall("game.savePlayerInfo", attachBaseRequest.toString(), checkHaEntry));
        } catch (JSONException e) {
            HMSLog.e("PlayersClientImpl", "save player parse json failed");
            taskSource.setException(new ApiException(new Status(7001, "save player parse json failed")));
            return taskSource.getTask();
        }
    }

    @Override
    public Task3<String> submitPlayerEvent(String eventId, String eventType) {
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.submitPlayerEvent", SdkVersionUtil.getSdkVersion(getContext()));
        // Both strings are checked before the access check, in the same order as the parameters.
        Checker.checkNonEmpty(eventId);
        Checker.checkNonEmpty(eventType);
        TaskSource taskSource = new TaskSource();
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        JSONObject attachBaseRequest = attachBaseRequest(new JSONObject());
        try {
            attachBaseRequest.put("eventId", eventId);
            attachBaseRequest.put("eventType", eventType);
            // The task's String result is the raw response text handed over by
            // SubmitPlayerEventTaskApiCall.
            return doWrite(new SubmitPlayerEventTaskApiCall("game.submitPlayerEvent", attachBaseRequest.toString(), checkHaEntry));
        } catch (JSONException e) {
            HMSLog.e("PlayersClientImpl", "submit player event parse json failed");
            taskSource.setException(new ApiException(new Status(7001, "save player parse json failed")));
            return taskSource.getTask();
        }
    }

    @Override
    public Task3<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.submitPlayerEvent", SdkVersionUtil.getSdkVersion(getContext()));
        Checker.checkNonEmpty(playerId);
        Checker.checkNonEmpty(eventId);
        Checker.checkNonEmpty(eventType);
        TaskSource taskSource = new TaskSource();
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        JSONObject attachBaseRequest = attachBaseRequest(new JSONObject());
        try {
            attachBaseRequest.put("playerId", playerId);
            attachBaseRequest.put("eventId", eventId);
            attachBaseRequest.put("eventType", eventType);
            return doWrite(new SubmitPlayerEventTaskApiCall("game.submitPlayerEvent", attachBaseRequest.toString(), checkHaEntry));
        } catch (JSONException e) {
            HMSLog.e("PlayersClientImpl", "submit player event parse json failed");
            taskSource.setException(new ApiException(new Status(7001, "save player parse json failed")));
            return taskSource.getTask();
        }
    }

    @Override
    public Task3<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        // transactionId is not checked here. org.json's put with a null value removes the key, so
        // a null id sends a body that has no transactionId field.
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getPlayerExtraInfo", SdkVersionUtil.getSdkVersion(getContext()));
        TaskSource taskSource = new TaskSource();
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        JSONObject attachBaseRequest = attachBaseRequest(new JSONObject());
        try {
            attachBaseRequest.put("transactionId", transactionId);
            return doWrite(new GetPlayerExtraInfoTaskApiCall("game.getPlayerExtraInfo", attachBaseRequest.toString(), checkHaEntry));
        } catch (JSONException e) {
            HMSLog.e("PlayersClientImpl", "get player extra info parse json failed");
            taskSource.setException(new ApiException(new Status(7001, "save player parse json failed")));
            return taskSource.getTask();
        }
    }

    /**
     * Both player lookups report and send under the "game.getCurrentPlayer" URI. strategyFlag
     * travels in the JSON body, while callType is set on the call object, which also receives the
     * signed-in account.
     */
    private Task3<Player> requestPlayer(int strategyFlag, int callType) {
        String checkHaEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getCurrentPlayer", SdkVersionUtil.getSdkVersion(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskSource taskSource = new TaskSource();
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        JSONObject attachBaseRequest = attachBaseRequest(new JSONObject());
        try {
            attachBaseRequest.put("strategyFlag", strategyFlag);
        } catch (JSONException e) {
            HMSLog.e("PlayersClientImpl", "base requestBody create failed. ");
        }
        PlayerTaskApiCall playerTaskApiCall = new PlayerTaskApiCall("game.getCurrentPlayer", attachBaseRequest.toString(), getAuthHuaweiId(), checkHaEntry);
        playerTaskApiCall.setCallType(callType);
        return doWrite(playerTaskApiCall);
    }

    /**
     * Returns null when either id has text. For example, openId "" and playerId "p1" pass, while
     * both null or both empty give a 7005 exception.
     */
    private ApiException validatePlayerInfo(AppPlayerInfo appPlayerInfo) {
        if (!TextUtils.isEmpty(appPlayerInfo.getOpenId()) || !TextUtils.isEmpty(appPlayerInfo.getPlayerId())) {
            return null;
        }
        HMSLog.e("PlayersClientImpl", "openid and playerid all empty");
        return new ApiException(new Status(7005, "openid and playerid all empty"));
    }
}
