// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.PlayerIdTaskApiCall, a player call whose reply body becomes the task result.
package com.huawei.hms.jos.games.player;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;

public class PlayerIdTaskApiCall extends TaskApiCall<GameHmsClient, String> {
    public PlayerIdTaskApiCall(String uri, String request, String transactionId) {
        super(uri, request, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<String> taskSource) {
        if (responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(
                new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        taskSource.setResult(parse(body));
    }

    private static String parse(String body) {
        try {
            return new org.json.JSONObject(body == null ? "{}" : body).optString("playerId", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
