// Stand-in for the Weibo SDK (not served by any registry): reports that Weibo is not installed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** Extra of a reply intent: 0 success, 1 cancel, 2 fail. */
    public static final String RESP_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Succeeds only when Weibo is installed, which it never is here. */
    public boolean registerApp() {
        registered = WbSdk.isWbInstall(activity);
        return registered;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    /** Without Weibo there is nothing to hand the message to; no reply will come. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return;
        }
    }

    public boolean isWbAppInstalled() {
        return WbSdk.isWbInstall(activity);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(RESP_ERRCODE)) {
            return;
        }
        switch (extras.getInt(RESP_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
