package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.app.bi.Analytics;

/**
 * Routes navigation callbacks to app helpers. showPage prompts for a shortcut, openUrl records the
 * opened mini game (which may offer the games shortcut), release refreshes shortcuts, and sendMessage reports to BI.
 */
public class FastAppNavigatorImpl implements NavigationHandler {

    @Override
    public void showPage(Activity activity, String url) {
        ShortcutHelper.promptRpkShortcut(activity, url);
    }

    @Override
    public void openUrl(Activity activity, String url) {
        MiniGamesUtils.Companion.recordOpenedGame(activity, url);
    }

    @Override
    public void release(Context context) {
        new ShortcutCreator().updateShortcut(context);
    }

    @Override
    public void sendMessage(Context context, String packageName, String message) {
        Analytics.reportEvent(context, packageName, message);
    }
}
