/*
 * Broadcast channel through which the main process tells child processes whether the WebView
 * CookieManager should accept cookies. Each child calls registerChild to register a receiver for
 * the toggle action. The main process calls sendCookiesToggleMsg. Both sides use the same
 * package-based permission, and only receivers already registered get the message.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * main process send msg to child process
 *
 */
public class MainToChildMsgSender {

    private static final String TAG = "MainToChildMsgSender";

    private static final String ACTION_COOKIE_TOGGLE = "com.huawei.fastapp.intent.MainToChildMsgSender";

    private static final String KEY_MSG_TYPE = "msgType";

    private static final int MSG_TYPE_COOKIE_TOGGLE = 1;

    private static final String KEY_IS_ACCEPT_COOKIE = "isAcceptCookie";

    public static void registerChild(Application application) {
        FastLogUtils.d(TAG, "registerChild");
        // The permission argument means only senders holding it can reach this receiver.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents flagged by CommonUtils.hasParseException are dropped before any extra is
                // read.
                if (intent == null || CommonUtils.hasParseException(intent)) {
                    return;
                }
                if (ACTION_COOKIE_TOGGLE.equals(intent.getAction())) {
                    // A missing msgType reads as -1, so such intents are ignored.
                    if (MSG_TYPE_COOKIE_TOGGLE == intent.getIntExtra(KEY_MSG_TYPE, -1)) {
                        // A missing flag defaults to true, which turns cookie acceptance on.
                        boolean isAcceptCookie = intent.getBooleanExtra(KEY_IS_ACCEPT_COOKIE, true);

                        // Exceptions from CookieManager are caught and logged so they do not
                        // escape onReceive.
                        try {
                            CookieManager.getInstance().setAcceptCookie(isAcceptCookie);
                        } catch (Exception e) {
                            FastLogUtils.e(TAG, "set cookie get an exception, " + e.toString());
                        }

                        FastLogUtils.d(TAG, "onReceive| MSG_TYPE_COOKIE_TOGGLE, isAcceptCookie=" + isAcceptCookie);
                    }
                }
            }
        }, new IntentFilter(ACTION_COOKIE_TOGGLE),
                application.getPackageName()+".permissions.COMMON_REC_BROADCAST", null);
        FastLogUtils.iF(TAG, "registerChild end");
    }

    /**
     * main process call this func
     */
    public static void sendCookiesToggleMsg(Context context, boolean isAcceptCookie) {
        FastLogUtils.d(TAG, "sendCookiesToggleMsg| isAcceptCookie=" + isAcceptCookie);
        Intent intent = new Intent(ACTION_COOKIE_TOGGLE);
        intent.putExtra(KEY_MSG_TYPE, MSG_TYPE_COOKIE_TOGGLE);
        intent.putExtra(KEY_IS_ACCEPT_COOKIE, isAcceptCookie);
        String permission = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        // Delivered only to receivers holding the permission, which matches the one registerChild
        // requires of senders.
        context.getApplicationContext().sendBroadcast(intent, permission);
    }
}
