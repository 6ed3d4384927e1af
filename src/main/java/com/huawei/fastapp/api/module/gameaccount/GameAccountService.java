package com.huawei.fastapp.api.module.gameaccount;

/**
 * Account operations used by GameAccountModule. Every method is void, so results reach the caller
 * only through the callback passed in.
 */
public interface GameAccountService {

    /**
     * 游戏帐号联运登录接口
     *
     * @param isRealName String
     * @param callBack   callBack
     */
    public void login(String isRealName, GameAccountCallbacks.LoginCallback callBack);

    /**
     * 获取用户额外信息
     *
     * @param isIdTransInt String
     * @param callBack     PlayerInfoCallback
     */
    public void getPlayerExtraInfo(String isIdTransInt, final GameAccountCallbacks.PlayerInfoCallback callBack);

    /**
     * 用户数据提交接口
     *
     * @param isIdTransInt String
     * @param callBack     SubmitEventCallback
     */
    public void submitPlayerEvent(String isIdTransInt, final GameAccountCallbacks.SubmitEventCallback callBack);

    /**
     * 获取玩家id
     *
     * @param callBack CachePlayerIdCallback
     */
    public void getCachePlayerId(final GameAccountCallbacks.CachePlayerIdCallback callBack);

    /**
     * 用户帐号/数据保存接口
     *
     * @param isIdTransInt String
     * @param callBack     SavePlayerInfoCallback
     */
    public void savePlayerInfo(String isIdTransInt, final GameAccountCallbacks.SavePlayerInfoCallback callBack);
}
