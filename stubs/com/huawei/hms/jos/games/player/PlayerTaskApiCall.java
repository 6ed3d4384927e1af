// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.PlayerTaskApiCall, with only the members this project calls.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayerTaskApiCall {
    private int callType;

    public PlayerTaskApiCall(String a0, String a1, AuthHuaweiId a2, String a3) {
    }

    public void setCallType(int a0) {
        this.callType = a0;
    }
}
