package com.huawei.fastapp.app.management;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.app.bi.UserExpSwitchHelper;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Start-up of the app management part: keeps the application context (and the host's optional
 * configuration), and stores the user-experience choice made on the agreement screen.
 */
public final class AppManager {
    private static final String TAG = "AppManager";

    private static Object hostConfig;

    private AppManager() {
    }

    /**
     * Called once from the application's onCreate.
     *
     * @param context the application
     * @param config the host's configuration, or null for the defaults
     */
    public static void init(Context context, Object config) {
        if (context == null) {
            FastLogUtils.e(TAG, "init without context");
            return;
        }
        AppContextHolder.init(context.getApplicationContext());
        hostConfig = config;
    }

    public static Object getHostConfig() {
        return hostConfig;
    }

    /**
     * Stores the user-experience choice ("true"/"false") passed from the agreement screen.
     */
    public static void saveUserExpOpened(Context context, String userExpOpened) {
        if (TextUtils.isEmpty(userExpOpened)) {
            return;
        }
        UserExpSwitchHelper.setUserExpSwitchOpened(userExpOpened);
    }
}
