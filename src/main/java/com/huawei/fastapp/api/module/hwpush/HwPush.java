/*
 * Exposes push to quick-app script: a provider query, subscribe and unsubscribe for the app's push
 * token, and on/off for transport messages. subscribe returns a stored app token if one exists.
 * Otherwise queryPushtoken waits on a shared async event for the engine token, which
 * obtainEnginePushToken supplies either from storage or through registration. onGotEngineToken
 * then exchanges the engine token for an app token via PushTokenApi, saves it and calls back. on
 * registers msgReceiver for PUSH_MSG_ID messages, which are checked against the app's stored token
 * before reaching the single pushMsgCallback. off and destroy unregister it.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AppTokenInfo;
import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HwPush extends WXModule implements Destroyable {
    private static final String TAG = "HwPush";

    private static final String CALLBACK_PARAM_KEY_TOKEN = "regId";

    private static final String CALLBACK_PARAM_KEY_MSGID = "messageId";

    private static final String CALLBACK_PARAM_KEY_MSGDATA = "data";

    private static final String TRANS_MSG_KEY_MSGID = "messageId";

    private static final String TRANS_MSG_KEY_MSGDATA = "data";

    private static final String REUSEABLE_ASYNC_ENGINETOKEN_EVENTID =
            "com.huawei.fastapp.api.service.hmspush.ENGINE_TOKEN";

    /**
     * The one script listener for transport messages. Each on call replaces it and off or destroy
     * clears it, so only the latest registration receives messages.
     */
    private JSCallback pushMsgCallback;

    /**
     * Registered under PUSH_MSG_ID. It drops messages whose engine token differs from the token
     * stored for the module's current app id. For the rest, it forwards messageId and data from
     * the pushbody JSON, and invokeAndKeepAlive lets the same callback fire for later messages.
     */
    private InnerBroadcastManager.MessageListener msgReceiver = new InnerBroadcastManager.MessageListener() {
        @Override
        public void onMessage(String appId, Bundle data) {
            FastLogUtils.i(TAG, "rpk receive msg");

            if (pushMsgCallback == null || data == null) {
                return;
            }

            try {
                String engineToken = data.getString(AppPushReceiver.ENGINE_TOKEN_DATA);
                // A missing token, or a token belonging to another app, is ignored without calling
                // the script back.
                if (engineToken == null || !engineToken.equals(PushTool.INSTANCE.getTokenName(getPkgName()))) {
                    FastLogUtils.e(TAG, "push token not matched");
                    return;
                }

                JSONObject json = JSON.parseObject(data.getString(AppPushReceiver.PUSH_MSG_DATA));
                String at = json.getString(TRANS_MSG_KEY_MSGID);
                String md = json.getString(TRANS_MSG_KEY_MSGDATA);
                Map<String, String> params = new HashMap<>(2);
                params.put(CALLBACK_PARAM_KEY_MSGID, at);
                params.put(CALLBACK_PARAM_KEY_MSGDATA, md);
                pushMsgCallback.invokeAndKeepAlive(Result.builder().callback(params));
            } catch (Exception e) {
                FastLogUtils.e(TAG, "push msg parse error");
            }
        }
    };

    /**
     * Script callbacks may be null, so every reply goes through this check.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * The success payload has the shape {regId: token}.
     */
    private void callbackToken(JSCallback callback, String token) {
        Map<String, String> callbackToken = new LinkedHashMap<>();
        callbackToken.put(CALLBACK_PARAM_KEY_TOKEN, token);
        callbackJs(callback, Result.builder().success(callbackToken));
    }

    private String getPkgName() {
        return PushTool.INSTANCE.getCurrentAppId();
    }

    /**
     * The host package's stored token is tried first, and registration happens only when that
     * token is empty. Either way, the result is dispatched to the event id that queryPushtoken
     * waits on.
     */
    private void obtainEnginePushToken() {
        s.b.a(new Runnable() {
            @Override
            public void run() {
                String token = PushTool.INSTANCE.getTokenName(QuickAppManager.getHostPackageName());
                if (TextUtils.isEmpty(token)) {
                    // 给引擎注册接口
                    PushTool.INSTANCE.registerPush(new InnerBroadcastManager.MessageListener() {
                        @Override
                        public void onMessage(String appId, Bundle data) {
                            String token = null;
                            if (data != null) {
                                token = data.getString(AppPushReceiver.ENGINE_TOKEN_DATA);
                            }
                            // A bundle without a token dispatches null, which queryPushtoken's
                            // listener treats as a non-String result and fails with code 200.
                            AsyncEventRegistry.instance.dispatch(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID, token);
                        }
                    });
                } else {
                    AsyncEventRegistry.instance.dispatch(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID, token);
                }
            }
        });
    }

    /**
     * Exchanges the engine token for this app's token inside a Runnable passed to s.b.a. An empty
     * result fails with code 200; otherwise the token is saved with the current time in
     * milliseconds and returned as regId.
     */
    private void onGotEngineToken(final String token, final String pkgName, @Nullable final JSCallback callback) {
        // 阻塞请求appToken
        s.b.a(new Runnable() {
            @Override
            public void run() {
                String appToken = requestAppToken(token, pkgName);
                if (TextUtils.isEmpty(appToken)) {
                    FastLogUtils.eF(TAG, "onGotEngineToken: request apptoken error!");
                    callbackJs(callback, Result.builder().fail("request apptoken error!", 200));
                } else {
                    FastLogUtils.iF(TAG, "onGotEngineToken: savePushToken!");
                    PushTool.INSTANCE.saveToken(pkgName, appToken, System.currentTimeMillis());
                    callbackToken(callback, appToken);
                }
            }
        });
    }

    /**
     * 请求apptoken，如果有引擎token就不用注册了，直接用引擎token
     * 多次调用共用同一个异步事件，超时时间内收到引擎token后再去请求appToken
     */
    private void queryPushtoken(@Nullable final JSCallback callback, final String pkgName) {
        // The timeout is 40 * 1000 ms, which is 40 seconds. A timeout fails with code 204, a null
        // or non-String result fails with code 200, and only a String token moves on to the
        // app-token exchange.
        AsyncEventRegistry.instance.registerWithTimeout(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID,
                new AsyncEventRegistry.AsyncEventListener() {
                    @Override
                    public void onActive() {
                        obtainEnginePushToken();
                    }

                    @Override
                    public void onResult(Object result, boolean isTimeout) {
                        if (isTimeout) {
                            FastLogUtils.eF(TAG, "request apptoken time out!");
                            callbackJs(callback, Result.builder().fail("request apptoken time out!", 204));
                            return;
                        }
                        if (result == null || !(result instanceof String)) {
                            FastLogUtils.eF(TAG, "inner error: receive not string!");
                            callbackJs(callback, Result.builder().fail("inner error: receive not string!", 200));
                            return;
                        }

                        String token = (String) result;
                        onGotEngineToken(token, pkgName, callback);
                    }
                }, 40 * 1000L);
    }

    /**
     * Returns the app token of the first entry whose package name equals pkg. A null list, no
     * match, or a matching entry with no token gives null, which onGotEngineToken reports as an
     * error.
     */
    private String requestAppToken(String engineToken, String pkg) {
        List<AppTokenInfo> appTokens = PushTokenApi.applyTokens(engineToken, pkg);
        if (appTokens != null) {
            for (AppTokenInfo appTokenInfo : appTokens) {
                if (appTokenInfo != null && pkg.equals(appTokenInfo.getPackageName())) {
                    return appTokenInfo.getAppToken();
                }
            }
        }
        return null;
    }

    /**
     * Does the same teardown as off, so a destroyed module stops receiving transport messages.
     */
    @Override
    public void destroy() {
        pushMsgCallback = null;
        InnerBroadcastManager.INSTANCE.removeListener(AppPushReceiver.PUSH_MSG_ID, msgReceiver);
    }

    /**
     * 描述：推送服务供应商，没有则为空
     *
     * @return 字符 保证同步调用
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        // Returns the value directly to script: an empty string when push is unsupported, and
        // otherwise the fixed provider name.
        if (!PushTool.INSTANCE.isPushSupported()) {
            return "";
        }
        return "huawei";
    }

    /**
     * 取消对消息事件的监听。
     */
    @JSMethod
    public void off() {
        pushMsgCallback = null;
        InnerBroadcastManager.INSTANCE.removeListener(AppPushReceiver.PUSH_MSG_ID, msgReceiver);
    }

    /**
     * 监听透传消息事件。
     *
     * @param cb 接收消息事件的回调
     */
    @JSMethod
    public void on(@Nullable JSCallback cb) {
        if (!PushTool.INSTANCE.isPushSupported()) {
            FastLogUtils.eF(TAG, "push on: system not support hwpush");
            callbackJs(cb, Result.builder().fail("system is not support huawei push", 203));
            return;
        }
        // The newest cb replaces any earlier one. Removing before adding keeps msgReceiver
        // registered only once, however often on is called.
        pushMsgCallback = cb;
        // remove old and add one
        InnerBroadcastManager.INSTANCE.removeListener(AppPushReceiver.PUSH_MSG_ID, msgReceiver);
        InnerBroadcastManager.INSTANCE.addListener(AppPushReceiver.PUSH_MSG_ID, msgReceiver);
    }

    /**
     * 订阅透传消息。
     *
     * @param callback 返回推送平台提供的regId
     */
    @JSMethod
    public void subscribe(@Nullable final JSCallback callback) {
        // These checks run synchronously before any background work: push support, then the
        // application context, then the current app id. Each failure calls back with its own code
        // and stops.
        if (!PushTool.INSTANCE.isPushSupported()) {
            FastLogUtils.eF(TAG, "push subscribe: system not support hwpush");
            callbackJs(callback, Result.builder().fail("system is not support huawei push", 203));
            return;
        }
        // 参数检测
        if (AppRuntime.INSTANCE.getApplication() == null) {
            FastLogUtils.eF(TAG, "context null");
            callbackJs(callback, Result.builder().fail("context is null!", 203));
            return;
        }

        final String pkgName = getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.eF(TAG, "pkgName null");
            callbackJs(callback, Result.builder().fail("pkgname null!", 200));
            return;
        }

        s.b.a(new Runnable() {
            @Override
            public void run() {
                // 如果快应用已有PushToken，不再给它申请
                String token = PushTool.INSTANCE.getTokenName(pkgName);
                // A token already stored for this app is returned directly as regId, without
                // querying the engine token.
                if (!TextUtils.isEmpty(token)) {
                    callbackToken(callback, token);
                    return;
                }

                // 查询是否有引擎token，如果没有，就注册，否则就用已有的去获取appToken
                queryPushtoken(callback, pkgName);
            }
        });
    }

    /**
     * 取消订阅。
     *
     * @param callback 返回取消订阅的结果
     */
    @JSMethod
    public void unsubscribe(@Nullable final JSCallback callback) {
        if (!PushTool.INSTANCE.isPushSupported()) {
            FastLogUtils.e(TAG, "system not support hwpush");
            callbackJs(callback, Result.builder().fail("system is not support huawei push", 203));
            return;
        }
        s.b.a(new Runnable() {
            @Override
            public void run() {
                // Unlike subscribe, the app id is read inside the Runnable, and a missing id fails
                // with code 200.
                String pkgName = getPkgName();
                if (TextUtils.isEmpty(pkgName)) {
                    callbackJs(callback, Result.builder().fail("pkgName not found!", 200));
                    return;
                }

                FastLogUtils.iF(TAG, "unsubscribe push pkgName = " + pkgName);
                // A failed server-side unsubscribe is only logged. The script still receives
                // {result: success}.
                if (!PushTool.INSTANCE.unsubscribePushMsg(pkgName)) {
                    FastLogUtils.eF(TAG, "cancel push from server fail");
                }
                Map<String, String> result = new LinkedHashMap<>();
                result.put("result", "success");
                Result.Payload payload = Result.builder().success(result);
                callbackJs(callback, payload);
            }
        });
    }
}
