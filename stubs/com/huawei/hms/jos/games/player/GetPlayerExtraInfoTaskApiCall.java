// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.GetPlayerExtraInfoTaskApiCall, a player call whose reply body becomes the task result.
package com.huawei.hms.jos.games.player;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;

public class GetPlayerExtraInfoTaskApiCall extends TaskApiCall<GameHmsClient, PlayerExtraInfo> {
    public GetPlayerExtraInfoTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<PlayerExtraInfo> taskSource) {
        if (responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(
                new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        taskSource.setResult(parse(body));
    }

    private static PlayerExtraInfo parse(String body) {
        PlayerExtraInfo info = new PlayerExtraInfo();
        try {
            org.json.JSONObject object = new org.json.JSONObject(body == null ? "{}" : body);
            info.setPlayerId(object.optString("playerId", null));
            info.setIsAdult(object.optBoolean("isAdult"));
            info.setIsRealName(object.optBoolean("isRealName"));
            info.setPlayerDuration(object.optInt("playerDuration"));
        } catch (org.json.JSONException e) {
            // an unreadable reply gives an empty info
        }
        return info;
    }
}
