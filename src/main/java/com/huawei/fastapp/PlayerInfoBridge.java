/*
 * Forwards the game's account requests (real-name login, saving player info, submitting player
 * events, reading extra info and the cached player id) to the "game.account" bridge module, and
 * sends each answer back to native code through JNI. Each public method passes its argument
 * through unchanged, together with its own callback. That callback turns the bridge's result name
 * and arguments into JSON with GameJsCallback.buildCallbackJson and hands it to the matching JNI
 * entry. If invoke throws, the same JNI entry gets a failure JSON with code -1 instead, so the
 * native side always hears back on the entry it waits on.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;

public class PlayerInfoBridge
{
    private static final String TAG = "HwGameAddictionPrevent";

    /**
     * Both the failure in the catch and the callback's result reach native code through
     * JNI.onGameLoginWithRealComplete. LoginCallback also reports the player id separately.
     */
    public void login(String args)
    {
        try
        {
            BridgeManager.getInstance().invoke("game.account", "loginWithReal", args, new LoginCallback());
        }
        catch (Exception e)
        {
            JNI.onGameLoginWithRealComplete(GameJsCallback.failure("call gameLoginWithReal fail.", -1));
        }
    }

    public void savePlayerInfo(String playerInfo)
    {
        try
        {
            BridgeManager.getInstance().invoke("game.account", "savePlayerInfoWithReal",
                    playerInfo, new SavePlayerInfoCallback());
        }
        catch (Exception e)
        {
            JNI.onSavePlayerInfoResult(GameJsCallback.failure("call savePlayerInfoWithReal fail.", -1));
        }
    }

    public void submitEvent(String playerEvent)
    {
        try
        {
            BridgeManager.getInstance().invoke("game.account", "submitPlayerEvent",
                    playerEvent, new SubmitPlayerEventCallback());
        }
        catch (Exception e)
        {
            JNI.onSubmitPlayerEventResult(GameJsCallback.failure("call submitPlayerEvent fail.", -1));
        }
    }

    public void getPlayerExtraInfo(String args)
    {
        try
        {
            BridgeManager.getInstance().invoke("game.account", "getPlayerExtraInfo",
                    args, new PlayerExtraInfoCallback());
        }
        catch (Exception e)
        {
            JNI.onGetPlayerExtraInfoResult(GameJsCallback.failure("call getPlayerExtraInfo fail.", -1));
        }
    }

    public void getCachePlayerId()
    {
        try
        {
            // The cached id needs no input, so the bridge call carries null arguments.
            BridgeManager.getInstance().invoke("game.account", "getCachePlayerId",
                    null, new CachePlayerIdCallback());
        }
        catch (Exception e)
        {
            JNI.onGetCachePlayerIdResult(GameJsCallback.failure("call getCachePlayerId fail.", -1));
        }
    }

    /**
     * Makes two JNI calls per answer: first the full login result, then the player id on its own.
     */
    static class LoginCallback extends GameJsCallback
    {
        private LoginCallback()
        {
        }

        @Override
        public void onCallback(String name, Object[] args)
        {
            // The raw result is forwarded first, whether the answer is a success or not.
            JNI.onGameLoginWithRealComplete(GameJsCallback.buildCallbackJson(name, args));
            String id = null;
            // Only a "success" answer whose first argument is a JSONObject can carry a playerId. A
            // failure, an empty array or a non-JSON first argument leaves id null.
            if ("success".equals(name)
                    && args != null
                    && args.length > 0)
            {
                Object o = args[0];
                if (o instanceof JSONObject)
                {
                    id = ((JSONObject) o).getString("playerId");
                }
            }
            // getString gives null when "playerId" is missing, so an empty string stands in and
            // onGetPlayerId never receives null.
            if (id == null)
            {
                id = "";
            }
            JNI.onGetPlayerId(id);
        }
    }

    static class PlayerExtraInfoCallback extends GameJsCallback
    {
        private PlayerExtraInfoCallback()
        {
        }

        @Override
        public void onCallback(String name, Object[] args)
        {
            JNI.onGetPlayerExtraInfoResult(GameJsCallback.buildCallbackJson(name, args));
        }
    }

    static class CachePlayerIdCallback extends GameJsCallback
    {
        private CachePlayerIdCallback()
        {
        }

        @Override
        public void onCallback(String name, Object[] args)
        {
            JNI.onGetCachePlayerIdResult(GameJsCallback.buildCallbackJson(name, args));
        }
    }

    static class SubmitPlayerEventCallback extends GameJsCallback
    {
        private SubmitPlayerEventCallback()
        {
        }

        @Override
        public void onCallback(String name, Object[] args)
        {
            JNI.onSubmitPlayerEventResult(GameJsCallback.buildCallbackJson(name, args));
        }
    }

    static class SavePlayerInfoCallback extends GameJsCallback
    {
        private SavePlayerInfoCallback()
        {
        }

        @Override
        public void onCallback(String name, Object[] args)
        {
            JNI.onSavePlayerInfoResult(GameJsCallback.buildCallbackJson(name, args));
        }
    }
}
