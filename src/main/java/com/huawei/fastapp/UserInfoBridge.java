/*
 * Forwards a game engine's user-info calls (authorize, getProfile, checkUserSession) to the
 * "game.userInfo" bridge module and answers each one through its JNI callback. Every answer is
 * built from the bridge callback's event and args. If invoke throws, the catch block sends a
 * failure answer of the same shape.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Arrays;

import org.json.JSONArray;

public class UserInfoBridge {

    private static final String TAG = "v1.c.h.a.p";

    public void authorize(String params) {
        try {
            BridgeManager.getInstance().invoke("game.userInfo", "authorize", params, new GameJsCallback() {
                @Override
                public void onCallback(String event, Object[] args) {
                    FastAppLog.debug(TAG, "invokeMethod(),method:" + event);
                    JSONArray array1 = new JSONArray();
                    array1.put("userInfo");

                    // Example of success with args {"ok"}: the first list is ["userInfo","ok"],
                    // the second is [] and the message is "".
                    if ("success".equals(event)) {
                        if (args != null && args.length > 0) {
                            array1.put(args[0]);
                        }

                        JNI.onAuthorize(array1.toString(), new JSONArray().toString(), "");
                    } else {
                        // Failure puts ["userInfo"] second; for args {"denied", 7} the message is
                        // "[denied, 7]", and for null args it is "".
                        JNI.onAuthorize(new JSONArray().toString(), array1.toString(), args != null ? Arrays.toString(args) : "");
                    }
                }
            });
        } catch (Exception e) {
            FastAppLog.error(TAG, "invoke authorize failed");

            String errMsg = "invoke authorize failed";
            JSONArray failScope = new JSONArray();
            failScope.put("userInfo");

            // Same layout as the callback's failure answer, but with a fixed message.
            JNI.onAuthorize(new JSONArray().toString(), failScope.toString(), errMsg);
        }
    }

    public void getUserInfo(String params) {
        try {
            BridgeManager.getInstance().invoke("game.userInfo", "getProfile", params, new GameJsCallback() {
                @Override
                public void onCallback(String event, Object[] args) {
                    FastAppLog.debug(TAG, "invokeMethod(),method:" + event);
                    if ("success".equals(event)) {
                        // The text is the first arg's toString, or "" when there is none.
                        JNI.onGetUserInfo(0, args != null && args.length > 0 &&  args[0] != null ? args[0].toString() : "");
                    } else {
                        // The code stays 0 unless args[1] is an Integer; for example, args {"no
                        // login", 1001} gives code 1001 and message "no login".
                        int code = 0;

                        if (args != null) {
                            if (args.length >= 2 && args[1] != null && args[1] instanceof Integer) {
                                code = (int) args[1];
                            }
                        }

                        String errMsg = "";

                        if (args != null) {
                            if (args.length > 0 && args[0] != null) {
                                errMsg = args[0].toString();
                            }
                        }
                        JNI.onGetUserInfo(code, errMsg);
                    }
                }
            });
        } catch (Exception e) {
            FastAppLog.error(TAG, "invoke getProfile failed");

            // A throwing invoke is reported as code -2 with a null message.
            JNI.onGetUserInfo(-2, null);
        }
    }

    public void checkSession() {
        try {
            BridgeManager.getInstance().invoke("game.userInfo", "checkUserSession", null, new GameJsCallback() {
                @Override
                public void onCallback(String event, Object[] args) {
                    FastAppLog.debug(TAG, "invokeMethod(),method:" + event);

                    // Any event other than "success" counts as an invalid session, as does a
                    // throwing invoke below.
                    boolean valid = "success".equals(event) ? true : false;
                    JNI.onCheckUserSession(valid);
                }
            });
        } catch (Exception e) {
            FastAppLog.error(TAG, "invoke getProfile failed");

            String errMsg = "invoke getProfile failed";
            JNI.onCheckUserSession(false);
        }
    }
}
