/*
 * Forwards screen-on, screen-off and user-present broadcasts to the current app's bridge as an
 * action name string. A single instance is shared. register builds a receiver, registers it on the
 * given context for the three actions and keeps it in the field. Each event looks up the current
 * app in PageRouter at that moment and forwards nothing if none is open.
 */
package com.huawei.fastapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class ScreenChangeManager {
    private static final String TAG = "ScreenChangeManager";

    private BroadcastReceiver screenReceiver;

    /**
     * Created when the class loads, so getInstance needs no locking or null check.
     */
    private static final ScreenChangeManager instance = new ScreenChangeManager();

    private ScreenChangeManager() {

    }

    public static ScreenChangeManager getInstance() {
        return instance;
    }

    /**
     * Each call builds and registers a new receiver and overwrites the stored reference with it.
     */
    public void register(Context context) {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FastLogUtils.i(TAG, "screen change broadcast.");
                // A null intent or one whose extras fail to parse is dropped before the action is
                // read.
                if (intent == null || CommonUtils.hasParseException(intent)) {
                    return;
                }
                String action = intent.getAction();
                // An action other than the three leaves this empty, and the empty string is still
                // forwarded.
                String screen = "";
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screen = "ACTION_SCREEN_ON";
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screen = "ACTION_SCREEN_OFF";
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    screen = "ACTION_USER_PRESENT";
                }
                RpkAppInfo appInfo = PageRouter.getInstance().getCurrentApp();
                if (appInfo != null) {
                    FastBridgeManager.getInstance().callScreenChange(appInfo.getAppPath(), screen);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }
}
