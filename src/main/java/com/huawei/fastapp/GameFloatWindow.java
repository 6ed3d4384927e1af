package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jos.games.Games;

/**
 * The game overlay (floating buoy) of a signed-in game, shown or hidden through the game service's buoy client.
 */
public enum GameFloatWindow {
    INSTANCE;

    private static final String TAG = "GameFloatWindow";

    /**
     * Shows the floating window over the given game activity.
     *
     * @param activity the game activity
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            FastLogUtils.w(TAG, "show: activity is not available");
            return;
        }
        Games.getBuoyClient(activity).showFloatWindow();
    }

    /**
     * Hides the floating window of the given game activity.
     *
     * @param activity the game activity
     */
    public void hide(Activity activity) {
        if (activity == null) {
            FastLogUtils.w(TAG, "hide: activity is null");
            return;
        }
        Games.getBuoyClient(activity).hideFloatWindow();
    }
}
