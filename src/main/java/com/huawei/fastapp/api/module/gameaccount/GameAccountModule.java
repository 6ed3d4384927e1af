/*
 * Exposes game account and float-window operations to JS pages as a Weex module. Each JS method
 * obtains the lazily built GameAccountManager, wraps the JSCallback in the matching
 * GameAccountCallbacks adapter, and forwards to the manager's shared account service or
 * float-window methods. When no manager can be built, the method reports failure code -1 at once.
 * The adapters turn result codes into Weex Result objects, treat code 0 as success except for
 * login (which keys on whether a body came back), and skip invoking when the JS callback is null.
 */
package com.huawei.fastapp.api.module.gameaccount;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

public class GameAccountModule extends WXModule {

    private static final String TAG = "GameAccountModule";

    /**
     * Built in the constructor when the instance and its context already exist, otherwise on first
     * use by getGameAccountManager; it stays null while no instance is attached.
     */
    private GameAccountManager mGameManager = null;

    public GameAccountModule() {
        super();
        if (this.mWXSDKInstance != null && this.mWXSDKInstance.getContext() != null) {
            this.mGameManager = new GameAccountManager(this.mWXSDKInstance.getContext(), this.mWXSDKInstance);
        }
    }

    private GameAccountManager getGameAccountManager() {
        // Unlike the constructor, this path does not require a non-null context, so the manager
        // may be built with a null context, in which case configAuth reports 7005 because null is
        // not an Activity.
        if (this.mGameManager == null) {
            if (this.mWXSDKInstance != null) {
                this.mGameManager = new GameAccountManager(this.mWXSDKInstance.getContext(), this.mWXSDKInstance);
            } else {
                FastLogUtils.w(TAG, "getGameAccountManager fail : mWXSDKInstance is null");
            }
        }
        // A null result makes every JS method below answer with code -1 and "INIT GAME ACCOUNT
        // MANAGER FAIL".
        return this.mGameManager;
    }

    /**
     * 游戏帐号联运登录接口
     *
     * @param isRealName String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = true)
    public void login(String isRealName, final JSCallback callBack) {
        // Plain delegation, so login and loginWithReal behave identically.
        loginWithReal(isRealName, callBack);
    }


    /**
     * 游戏帐号联运登录接口
     *
     * @param isRealName String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = true)
    public void loginWithReal(String isRealName, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            FastLogUtils.i("h5 game login: use hms 4.0," + "app :" + mWXSDKInstance.getPackageName());
            GameAccountCallbacks.LoginCallback callback = new GameAccountCallbacks.LoginCallback() {
                @Override
                public void onLogin(int retCode, String retMsg, JSONObject body) {
                    if (callBack != null) {

                            // Success is decided only by whether body is null, not by retCode. A
                            // body with a nonzero code still reaches JS as success, and a null
                            // body fails with the service's message and code.
                            if (body == null) {
                                callBack.invoke(Result.builder().fail(retMsg, retCode));
                            } else {
                                callBack.invoke(Result.builder().success(body));
                            }

                    } else {
                        FastLogUtils.w(TAG, "callBack is null");
                    }
                }
            };
            // getAccountService returns the one service cached by the manager, so all module
            // methods share it.
            mGameManager.getAccountService().login(isRealName, callback);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }

    }

    /**
     * 获取玩家id
     *
     * @param idTransInt String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = false)
    public void getCachePlayerId(String idTransInt, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            GameAccountCallbacks.CachePlayerIdCallback callback = new GameAccountCallbacks.CachePlayerIdCallback() {
                @Override
                public void onResult(int retCode, String playerId) {
                    FastLogUtils.d("getCachePlayerId Callback " + playerId);
                    JSONObject jsonObject = new JSONObject();
                    if (callBack != null) {

                            // Only code 0 sends {"playerId": id}; any other code fails with the
                            // shared message and the service's code.
                            if (retCode == 0) {
                                jsonObject.put("playerId", playerId);
                                callBack.invoke(Result.builder().success(jsonObject));
                            } else {
                                jsonObject.put("playerId", "");
                                callBack.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                            }

                    } else {
                        FastLogUtils.w(TAG, "callback is null.");
                    }
                }
            };
            mGameManager.getAccountService().getCachePlayerId(callback);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }

    }

    /**
     * 获取用户额外信息
     *
     * @param idTransInt String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = false)
    public void getPlayerExtraInfo(String idTransInt, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            // Converts the player info into a plain JSON object holding at most isAdult, playerId,
            // playerDuration and isRealName.
            GameAccountCallbacks.PlayerInfoCallback playerInfoCallback = new GameAccountCallbacks.PlayerInfoCallback() {
                @Override
                public void onPlayerInfo(int retCode, PlayerExtraInfo playerExtraInfo) {
                    FastLogUtils.d("getPlayerExtraInfo Callback " + playerExtraInfo);
                    // Capacity 5 covers the four fields, which are filled only on success.
                    JSONObject jsonObject = new JSONObject(5);
                    // Both a zero code and a non-null info are required, so code 0 with null info
                    // still fails and reports code 0 to JS.
                    if (retCode == 0 && playerExtraInfo != null) {
                        jsonObject.put("isAdult", playerExtraInfo.getIsAdult());
                        jsonObject.put("playerId", playerExtraInfo.getPlayerId());
                        jsonObject.put("playerDuration", playerExtraInfo.getPlayerDuration());
                        jsonObject.put("isRealName", playerExtraInfo.getIsRealName());
                    }
                    if (callBack != null) {

                            if (retCode == 0 && playerExtraInfo != null) {
                                callBack.invoke(Result.builder().success(jsonObject));
                            } else {
                                callBack.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                            }

                    } else {
                        FastLogUtils.w(TAG, "callBack is null");
                    }
                }
            };
            mGameManager.getAccountService().getPlayerExtraInfo(idTransInt, playerInfoCallback);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }

    }

    /**
     * 用户数据提交接口
     *
     * @param idTransInt String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = false)
    public void submitPlayerEvent(String idTransInt, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            GameAccountCallbacks.SubmitEventCallback callback = new GameAccountCallbacks.SubmitEventCallback() {
                @Override
                public void onResult(int retCode, String transactionId) {
                    FastLogUtils.d("submitPlayerEvent Callback transactionId:" + transactionId);
                    JSONObject result = new JSONObject();
                    // A null transaction id is sent as an empty string, so the field is always
                    // present.
                    result.put("transactionId", transactionId == null ? "" : transactionId);
                    if (callBack != null) {

                            if (retCode == 0) {
                                callBack.invoke(Result.builder().success(result));
                            } else {
                                callBack.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                            }

                    } else {
                        FastLogUtils.w(TAG, "callBack is null.");
                    }
                }
            };
            mGameManager.getAccountService().submitPlayerEvent(idTransInt, callback);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }

    }

    /**
     * 用户帐号/数据保存接口
     *
     * @param idTransInt String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = true)
    public void savePlayerInfo(String idTransInt, final JSCallback callBack) {
        // This is a direct Java call, so savePlayerInfoWithReal runs on the UI thread chosen for
        // savePlayerInfo, not on the non-UI thread its own annotation names.
        savePlayerInfoWithReal(idTransInt, callBack);
    }

    /**
     * 用户帐号/数据保存接口
     *
     * @param idTransInt String
     * @param callBack   callBack
     */
    @JSMethod(uiThread = false)
    public void savePlayerInfoWithReal(String idTransInt, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            GameAccountCallbacks.SavePlayerInfoCallback callback = new GameAccountCallbacks.SavePlayerInfoCallback() {
                @Override
                public void onResult(int code) {
                    FastLogUtils.d("getPlayerExtraInfo Callback retCode:" + code);
                    JSONObject result = new JSONObject();
                    // The raw code is echoed in the success payload; any nonzero code fails
                    // instead, carrying that code.
                    result.put("code", code);
                    if (callBack != null) {

                            if (code == 0) {
                                callBack.invoke(Result.builder().success(result));
                            } else {
                                callBack.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", code));
                            }

                    } else {
                        FastLogUtils.w(TAG, "callback is null.");
                    }
                }
            };
            mGameManager.getAccountService().savePlayerInfo(idTransInt, callback);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }

    }

    /**
     * 显示悬浮窗
     *
     * @param packageName String
     * @param callBack    callBack
     */
    @JSMethod(uiThread = true)
    public void showFloatWindow(String packageName, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            // GameAccountManager keeps the base implementation, which answers code 0 immediately,
            // so JS gets success with no data; a nonzero code would fail with the given reason.
            mGameManager.showFloatWindow(packageName, new GameAccountCallbacks.FloatWindowCallback() {
                @Override
                public void onResult(int retCode, String reason) {
                    if (callBack != null) {
                        // success() carries no data; the reason string is used only on failure.
                        callBack.invoke(retCode == 0 ? Result.builder().success() : Result.builder().fail(reason, retCode));
                    }
                }
            });
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * 隐藏悬浮窗
     *
     * @param packageName String
     * @param callBack    callBack
     */
    @JSMethod(uiThread = true)
    public void hideFloatWindow(String packageName, final JSCallback callBack) {
        BaseGameManager mGameManager = getGameAccountManager();
        if (mGameManager != null) {
            // Same adapter as showFloatWindow; a null JS callback drops the result silently.
            mGameManager.hideFloatWindow(packageName, new GameAccountCallbacks.FloatWindowCallback() {
                @Override
                public void onResult(int retCode, String reason) {
                    if (callBack != null) {
                        callBack.invoke(retCode == 0 ? Result.builder().success() : Result.builder().fail(reason, retCode));
                    }
                }
            });
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }
}
