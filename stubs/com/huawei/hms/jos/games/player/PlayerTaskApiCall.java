// Stands in for the maker's game services kit (com.huawei.hms.jos.games): player.PlayerTaskApiCall, the current-player call whose reply becomes a Player.
package com.huawei.hms.jos.games.player;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayerTaskApiCall extends TaskApiCall<GameHmsClient, Player> {
    private final AuthHuaweiId authHuaweiId;

    private int callType;

    public PlayerTaskApiCall(String uri, String request, AuthHuaweiId authHuaweiId, String transactionId) {
        super(uri, request, transactionId);
        this.authHuaweiId = authHuaweiId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<Player> taskSource) {
        if (responseErrorCode.getErrorCode() != 0) {
            taskSource.setException(
                new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            return;
        }
        taskSource.setResult(new Player(body, authHuaweiId != null));
    }
}
