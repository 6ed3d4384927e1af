/*
 * Requests player statistics from the game service. It reports an analytics entry and checks
 * access, returning an already-failed task if access is refused. It then sends a body with
 * isRealTime plus the base request fields through doGameServiceBusiness rather than doWrite.
 */
package com.huawei.hms.jos.games.playerstats;

import android.app.Activity;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.SdkVersionUtil;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStatsClientImpl extends GamesBaseClientImpl implements GamePlayerStatisticsClient {
    public PlayerStatsClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    @Override
    public Task3<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime) {
        String checkHaEntry =
                HiAnalyticsClient.reportEntry(getContext(), "game.loadGamePlayerStats", SdkVersionUtil.getSdkVersion(getContext()));
        Checker.checkNonNull(isRealTime);
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskSource taskSource = new TaskSource();
            taskSource.setException(checkAccess);
            return taskSource.getTask();
        }
        // The flag is put first, and attachBaseRequest then adds the base fields to the same
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e("GamePlayerStatisticsClientImpl", "getGamePlayerStatistics create jsonReq failed, isRealTime:" + isRealTime);
        }
        return doGameServiceBusiness(new PlayerStatsTaskApiCall("game.loadGamePlayerStats", attachBaseRequest(jsonObject).toString(), checkHaEntry));
    }
}
