/*
 * Receives push broadcasts for all hosted quick apps and routes each one to its target app.
 * onReceive first checks for a valid context and intent, that the user protocol is agreed and that
 * push is supported. handleIntent then splits registration intents, which record the belong id and
 * forward the decoded token to onPushToken, from message intents, which are decoded and passed to
 * onPushMessage. onPushMessage maps the token to a package and drops messages for apps with
 * neither a shortcut nor push permission. It then either shows a notification or relays the body
 * to the package through InnerBroadcastManager. The static belongId and SQLite failure counter are
 * shared by every receiver instance.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * 华为推送服务代理所有快应用的推送消息接收
 */
public class AppPushReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "AppPushReceiver";

    public static final String REGISTRATION_ACTION = "com.huawei.android.push.intent.REGISTRATION";

    public static final String RECEIVE_ACTION = "com.huawei.android.push.intent.RECEIVE";

    public static final String MSG_DATA_EXTRA = "msg_data";

    public static final String DEVICE_TOKEN_EXTRA = "device_token";

    public static final String BELONG_ID_EXTRA = "belongId";

    /**
     * This message id and these bundle keys are shared with HwPush. The engine token goes out
     * under ENGINE_TOKEN_MSG_ID, and transport bodies under PUSH_MSG_ID, with the token stored in
     * ENGINE_TOKEN_DATA and the body in PUSH_MSG_DATA.
     */
    public static final String ENGINE_TOKEN_MSG_ID = "inner_messageid_engine_token";

    public static final String PUSH_MSG_ID = "inner_messageid_push_msg";

    public static final String ENGINE_TOKEN_DATA = "inner_messagedata_engine_token";

    public static final String PUSH_MSG_DATA = "inner_messagedata_push_msg";

    /**
     * Reported after a transport message has been handed to its package.
     */
    public static final String RESULT_SUCCESS = "0";

    /**
     * Reported when a message is dropped because the target app has neither a desktop shortcut nor
     * push permission.
     */
    public static final String RESULT_SHORTCUT_OR_ADDED = "1";

    public static final String RESULT_TRANSPORT = "2";

    /**
     * Reported for null message or token extras, decode or parse exceptions, and unknown push
     * types.
     */
    public static final String RESULT_FAILED = "3";

    /**
     * Static, so it accumulates across broadcasts and receiver instances. Only the
     * SQLiteCantOpenDatabaseException handler in onReceive increments it.
     */
    private static int sqliteCantOpenCount;

    private static void incrementSqliteCantOpenCount() {
        sqliteCantOpenCount++;
    }

    /**
     * Starts empty and is replaced only by a non-empty alphanumeric value, so a malformed belong
     * id never overwrites a good one.
     */
    private static String belongId = "";

    /**
     * 获取当前设备绑定的belong_id
     *
     * @return String
     */
    public static String getBelongId() {
        return belongId;
    }

    /**
     * Dispatches one intent by its action and required extra. Success paths return early, and
     * every other path falls through to a single error log carrying logMsg. This includes a
     * registration whose token decoding or handling throws.
     */
    private void handleIntent(Context ctx, SafeIntent intent) {
        String logMsg;
        String action = intent.getAction();
        boolean isRegistAct = REGISTRATION_ACTION.equals(action);
        boolean isRecvAct = RECEIVE_ACTION.equals(action);

        if (isRegistAct && intent.hasExtra(DEVICE_TOKEN_EXTRA)) {
            String devBelongID = intent.getStringExtra(BELONG_ID_EXTRA);
            // Only ASCII letters and digits are accepted. For example, "a1B2" is stored and
            // persisted as belong_id, while "a-1" or an empty value is ignored and the token is
            // still processed.
            if (!TextUtils.isEmpty(devBelongID) && devBelongID.matches("[0-9a-zA-Z]+")) {
                belongId = devBelongID;
                PushTool.INSTANCE.updateToken("belong_id", devBelongID);
            }

            // The token extra is raw bytes decoded as UTF-8. An absent or zero-length array stops
            // here, so onPushToken is never called.
            byte[] tokenBytes = intent.getByteArrayExtra(DEVICE_TOKEN_EXTRA);
            if (tokenBytes == null || tokenBytes.length == 0) {
                FastLogUtils.eF(LOG_TAG, "push receive token empty");
                return;
            }
            // Set before the try so that, if decoding or onPushToken throws, the fall-through log
            // names the failure.
            logMsg = "push receive token dispose exception";
            try {
                String token = new String(tokenBytes, "UTF-8");
                onPushToken(token);
                return;
            } catch (Exception e) {
                // do nothing
            }
        } else if (isRecvAct && intent.hasExtra(MSG_DATA_EXTRA)) {
            // Both extras are required, because the token is what identifies the app a message
            // belongs to.
            byte[] msgDataBytes = intent.getByteArrayExtra(MSG_DATA_EXTRA);
            byte[] tokenBytes = intent.getByteArrayExtra(DEVICE_TOKEN_EXTRA);
            if (msgDataBytes == null || tokenBytes == null) {
                // Reported against the intent's own package, since the target app cannot be
                // resolved without a token.
                OperationDataReporter.getInstance().reportPushReceive(ctx, intent.getPackage(), RESULT_FAILED);
                logMsg = "push receive message or token is null";
            } else {
                try {
                    String msgData = new String(msgDataBytes, "UTF-8");
                    String token = new String(tokenBytes, "UTF-8");
                    onPushMessage(ctx, token, msgData);
                    return;
                } catch (Exception e) {
                    OperationDataReporter.getInstance().reportPushReceive(ctx, intent.getPackage(), RESULT_FAILED);
                    logMsg = "push receive message dispose exception";
                }
            }
        } else {
            // Covers any other action, and also a registration without a token extra or a receive
            // without message data.
            logMsg = "push receive unknown msg";
        }
        FastLogUtils.eF(LOG_TAG, logMsg);
    }

    /**
     * URL-encodes a parameter value as UTF-8. Non-String values and encoding failures give an
     * empty string; for example, "a b&c" becomes "a+b%26c", while the number 5 becomes "".
     */
    private static String encodeParamValue(Object value) {
        String result = "";
        try {
            if (value instanceof String) {
                result = URLEncoder.encode((String) value, "UTF-8");
            }
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * All work runs inside a Runnable handed to s.b.a. The token is validated and mapped to a
     * package, the app's eligibility is checked, and the JSON is then handled by pushtype: 0
     * builds a notification, 1 relays pushbody to the package, and anything else is reported as
     * failed.
     */
    void onPushMessage(final Context ctx, final String token, final String msg) {
        s.b.a(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.i(LOG_TAG, "push msg received");

                // Tokens may contain only letters, digits, underscore or hyphen. An empty or other
                // token is logged and dropped without any report.
                if (TextUtils.isEmpty(token) || !token.matches("[0-9a-zA-Z_\\-]+")) {
                    FastLogUtils.eF(LOG_TAG, "onPushMessage: push token is illegal");
                    return;
                }

                String pkgName = PushTool.INSTANCE.getPkgNameByToken(token);
                if (TextUtils.isEmpty(pkgName)) {
                    FastLogUtils.eF(LOG_TAG, "onPushMessage: push not found pkg by token");
                    return;
                }

                // isHistoryExist and isTop only feed the log line below. The decision rests solely
                // on push permission or a desktop shortcut.
                boolean isHistoryExist = PushTool.INSTANCE.getAppInfo(pkgName);
                boolean isTop = PushTool.INSTANCE.isAppNotifyEnabled(pkgName);
                boolean hasShortcutExist = ShortcutUtils.hasShortcut(ctx, pkgName);
                boolean isAddToMy = PushTool.INSTANCE.isPushAllowed(pkgName);

                // 只有桌面有快捷方式或已添加到我的应用时才接收推送消息
                boolean needReceivePushMsg;
                if (isAddToMy || hasShortcutExist) {
                    needReceivePushMsg = true;
                } else {
                    needReceivePushMsg = false;
                }

                if (!needReceivePushMsg) {
                    FastLogUtils.eF(LOG_TAG,
                            "pkgName=" + pkgName + ",isHistoryExist=" + isHistoryExist
                                    + ",hasShortcutExist=" + hasShortcutExist + ",isTop=" + isTop
                                    + ",isAddToMy=" + isAddToMy + ",needReceivePushMsg=" + needReceivePushMsg);
                    OperationDataReporter.getInstance().reportPushReceive(ctx, pkgName, RESULT_SHORTCUT_OR_ADDED);
                    return;
                }

                try {
                    // A missing pushtype reads as 0 and is treated as a notification. Non-JSON
                    // input, a missing pushbody, or any exception raised while reading fields
                    // lands in the catch below and is reported as failed.
                    JSONObject msgJSON = JSON.parseObject(msg);
                    int pushtype = msgJSON.getIntValue("pushtype");
                    JSONObject pushbody = msgJSON.getJSONObject("pushbody");
                    if (pushtype == 0) {
                        FastLogUtils.iF(LOG_TAG, "notify msg received");

                        String title = pushbody.getString("title");
                        String content = pushbody.getString("description");
                        String page = pushbody.getString("page");
                        JSONObject pageParams = pushbody.getJSONObject("params");
                        if (pageParams == null) {
                            pageParams = new JSONObject();
                        }
                        // Without a ringtone object, ringtoneSettings stays null. Within it, a
                        // flag is on only when its string trims and lowercases to "true", so "
                        // TRUE " enables it but "1" or a missing value does not.
                        JSONObject ringtone = pushbody.getJSONObject("ringtone");

                        boolean vibrationEnabled;
                        boolean breathLightEnabled;
                        RingtoneSettings ringtoneSettings = null;
                        if (ringtone != null) {
                            String vibration = ringtone.getString("vibration");
                            String breathLight = ringtone.getString("breathLight");
                            vibrationEnabled = !TextUtils.isEmpty(vibration)
                                    && vibration.trim().toLowerCase(Locale.ENGLISH).equals("true");
                            breathLightEnabled = !TextUtils.isEmpty(breathLight)
                                    && breathLight.trim().toLowerCase(Locale.ENGLISH).equals("true");
                            ringtoneSettings = new RingtoneSettings(vibrationEnabled, breathLightEnabled);
                        }

                        // Builds a query string in the params map's iteration order, appending &
                        // after every pair and trimming the last one afterwards. For example,
                        // {a:"x y", n:3} gives "a=x+y&n=" (pairs in iteration order), because only
                        // string values are encoded.
                        StringBuilder paraStrBuilder = new StringBuilder();
                        for (Map.Entry<String, Object> entry : pageParams.entrySet()) {
                            String key = null;
                            String value = "";
                            if (entry != null) {
                                key = entry.getKey();
                                if (entry.getValue() != null) {
                                    value = encodeParamValue(entry.getValue());
                                }
                                paraStrBuilder.append(key);
                                paraStrBuilder.append("=");
                                paraStrBuilder.append(value);
                                paraStrBuilder.append("&");
                            }
                        }
                        int paraLen = paraStrBuilder.length();
                        String uriPara = "";
                        // An empty params map leaves uriPara empty instead of calling substring
                        // with an end index of -1.
                        if (paraLen > 0) {
                            uriPara = paraStrBuilder.substring(0, paraLen - 1);
                        }
                        PushTool.INSTANCE.showNotification(pkgName, page, uriPara, title, content,
                                ringtoneSettings, false);

                    } else if (pushtype == 1) {
                        FastLogUtils.iF(LOG_TAG, "transport msg received");
                        Bundle data = new Bundle();
                        // The token travels with the body so that HwPush can reject a message
                        // whose token differs from the one stored for its app.
                        data.putString(ENGINE_TOKEN_DATA, token);
                        data.putString(PUSH_MSG_DATA, pushbody.toJSONString());
                        InnerBroadcastManager.INSTANCE.sendToPackage(pkgName, PUSH_MSG_ID, data);

                        OperationDataReporter.getInstance().reportPushReceive(ctx, pkgName, RESULT_SUCCESS);
                    } else {
                        OperationDataReporter.getInstance().reportPushReceive(ctx, pkgName, RESULT_FAILED);
                        FastLogUtils.eF(LOG_TAG, "unknown push type:" + pushtype);
                    }
                } catch (Exception e) {
                    OperationDataReporter.getInstance().reportPushReceive(ctx, pkgName, RESULT_FAILED);
                    FastLogUtils.eF(LOG_TAG, "push msg parse err");
                }
            }
        });
    }

    /**
     * Also wrapped in a Runnable for s.b.a. An empty token is rejected; otherwise the token is
     * passed to PushTool.initStoreKey and then broadcast under ENGINE_TOKEN_MSG_ID with a null
     * package name.
     */
    void onPushToken(final String token) {
        s.b.a(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.i(LOG_TAG, "push token received");

                if (TextUtils.isEmpty(token)) {
                    FastLogUtils.eF(LOG_TAG, "push token is illegal");
                    return;
                }

                PushTool.INSTANCE.initStoreKey(token);

                // 为引擎提供获取推送token的接口
                Bundle data = new Bundle();
                data.putString(ENGINE_TOKEN_DATA, token);
                InnerBroadcastManager.INSTANCE.sendToPackage(null, ENGINE_TOKEN_MSG_ID, data);
            }
        });
    }

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        String logMsg;
        if (intent == null || ctx == null) {
            logMsg = "push receive error param";
        } else if (!ProtocolUtils.INSTANCE.checkProtocolBackground()) {
            // 协议拦截
            logMsg = "user protocol not agree";
        } else if (PushTool.INSTANCE.isPushSupported()) {
            SafeIntent safeIntent = new SafeIntent(intent);
            try {
                handleIntent(ctx, safeIntent);
            } catch (SQLiteCantOpenDatabaseException e) {
                FastLogUtils.eF(LOG_TAG, "onReceivePush SQLiteCantOpenDatabaseException sqliteCantOpenDBExceptionTimes = " + sqliteCantOpenCount);
                incrementSqliteCantOpenCount();
                String message =
                        "[AppPushReceiver] An SQLiteCantOpenDatabaseException occurred, "
                                + "occurrence times : " + sqliteCantOpenCount + System.lineSeparator()
                                + Arrays.toString(e.getStackTrace());
                MaintainDataReporter.getInstance().reportRuntimeException(ctx, ctx.getPackageName(), message);
            }
            // Handled intents return here, so the shared error log below is reached only by
            // rejected broadcasts.
            return;
        } else {
            logMsg = "push not support in this system";
        }
        FastLogUtils.eF(LOG_TAG, logMsg);
    }

    /**
     * 通知提示音的开关
     */
    public static class RingtoneSettings {
        private boolean vibrationEnabled;

        private boolean breathLightEnabled;

        /**
         * The constructor is private, so instances are built only inside AppPushReceiver, from a
         * notification's ringtone object.
         */
        private RingtoneSettings(boolean vibrationEnabled, boolean breathLightEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            this.breathLightEnabled = breathLightEnabled;
        }

        public boolean isBreathLightEnabled() {
            return breathLightEnabled;
        }

        public boolean isVibrationEnabled() {
            return vibrationEnabled;
        }
    }
}
