/*
 * Groups the result callbacks that the account service and game manager report through. Every
 * callback except the empty LoginCallbackBase passes an integer result code first, and
 * GameAccountModule treats 0 as success for all of them except login.
 */
package com.huawei.fastapp.api.module.gameaccount;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public interface GameAccountCallbacks {

    /**
     * Declares nothing; LoginCallback extends it with onLogin.
     */
    interface LoginCallbackBase {
    }

    interface LoginCallback extends LoginCallbackBase {
        void onLogin(int retCode, String retMsg, JSONObject body);
    }

    interface PlayerInfoCallback {
        void onPlayerInfo(int retCode, PlayerExtraInfo playerExtraInfo);
    }

    interface SubmitEventCallback {
        void onResult(int retCode, String transactionId);
    }

    interface SavePlayerInfoCallback {
        void onResult(int result);
    }

    interface CachePlayerIdCallback {
        void onResult(int retCode, String RetMsg);
    }

    interface FloatWindowCallback {
        void onResult(int retCode, String reason);
    }

}
