/*
 * Stores and reads the app's run mode, full or trial, under the "run_mode" key of
 * FastAppPreferences through its provider methods. A lazily created singleton serves all callers
 * and keeps no state of its own, so each query reads the stored value afresh. Setting a mode
 * writes through the application context, then reinitializes the HiAnalytics reporter with a new
 * BiHelper config. An unset key counts as full for isFullMode and as not trial for isTrialMode,
 * while hasRunMode reports whether any value was stored. A null context makes every query return
 * false and every setter do nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * run mode
 *
 */
public class RunModeManager {
    private static final String TAG = "RunModeMgr";

    private static final Object lock = new Object();

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile RunModeManager instance;

    /**
     * instance
     *
     * @return RunModeManager
     */
    public static RunModeManager getInstance() {
        // The unlocked first check keeps later calls free of locking; the second check inside the
        // lock stops two threads from both creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RunModeManager();
                }
            }
        }
        return instance;
    }

    /**
     * isFullMode
     *
     * @param context context
     * @return true if is full mode, otherwise false.
     */
    public boolean isFullMode(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "isFullMode context is null");
            return false;
        }
        // A missing key falls back to FULL_MODE, so a device that never stored a mode is treated
        // as full. A stored value that matches neither mode makes both isFullMode and isTrialMode
        // return false.
        String mode = FastAppPreferences.getInstance(context)
                .getStringByProvider("run_mode", RunMode.FULL_MODE);
        return TextUtils.equals(mode, RunMode.FULL_MODE);
    }

    /**
     * hasRunMode
     *
     * @param context context
     * @return true if has run mode, otherwise false.
     */
    public boolean hasRunMode(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to an empty string so an unset key reads as having no run mode.
        String mode = FastAppPreferences.getInstance(context)
                .getStringByProvider("run_mode", "");
        return !TextUtils.isEmpty(mode);
    }

    /**
     * isTrialMode
     *
     * @param context context
     * @return true if is trial mode, otherwise false.
     */
    public boolean isTrialMode(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "isTrialMode context is null");
            return false;
        }
        // Uses the same FULL_MODE default as isFullMode, so an unset key never reads as trial.
        String mode = FastAppPreferences.getInstance(context)
                .getStringByProvider("run_mode", RunMode.FULL_MODE);
        return TextUtils.equals(mode, RunMode.TRIAL_MODE);
    }

    /**
     * setFullMode
     *
     * @param context context
     */
    public void setFullMode(Context context) {
        if (context == null) {
            return;
        }
        FastAppPreferences.getInstance(context.getApplicationContext())
                .putStringByProvider("run_mode", RunMode.FULL_MODE);
        // The reporter is reinitialized after the write on every call, even when the stored mode
        // was already full.
        HiAnalyticsReporter.reinit(context, BiHelper.createBiConfig());
    }

    /**
     * setTrialMode
     *
     * @param context context
     */
    public void setTrialMode(Context context) {
        if (context == null) {
            return;
        }

        FastAppPreferences.getInstance(context.getApplicationContext())
                .putStringByProvider("run_mode", RunMode.TRIAL_MODE);
        HiAnalyticsReporter.reinit(context, BiHelper.createBiConfig());
    }


}
