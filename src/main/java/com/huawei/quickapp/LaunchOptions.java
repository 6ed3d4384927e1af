/*
 * Holds the settings for opening a quick app through a deep link: the launch mode, the shortcut
 * mode, whether the newest package is wanted, and the action bar settings. LaunchOptions itself
 * exposes only getters, and its values are set only through the nested builder. The builder writes
 * straight into the one instance it creates in its constructor. QuickAppManager.launchQuickApp
 * passes the whole object to the deep-link parser and copies its launch mode into the launch
 * intent. The two annotations limit arguments at compile time only.
 */
package com.huawei.quickapp;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.RestrictTo.Scope;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public final class LaunchOptions {
    /**
     * The four shortcut modes accepted by the builder's shortCut setter through ShortCutRange; a
     * new builder starts with mode 1.
     */
    public static final int SHORT_CUT_MODE_0 = 0;

    public static final int SHORT_CUT_MODE_1 = 1;

    public static final int SHORT_CUT_MODE_2 = 2;

    public static final int SHORT_CUT_MODE_3 = 3;

    /**
     * Launch mode names listed in LaunchModeRange, with standard as the builder's default. The
     * launchMode setter carries no annotation, so any string is stored as given.
     */
    public static final String LAUNCH_MODE_STANDARD = "standard";

    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";

    public static final String LAUNCH_MODE_CLEAR_TASK = "clearTask";

    public static final String LAUNCH_MODE_CLEAR_TOP = "clearTop";

    /**
     * These fields are private and are written only by LaunchOptionsBuilder, which can reach them
     * because it is a nested class.
     */
    private String launchMode;

    private int shortCut;

    private boolean lastedRpk;

    private String actionBarCustomize;

    private boolean actionBarLockStatus;

    public String getActionBarCustomize() {
        return actionBarCustomize;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public int getShortCut() {
        return shortCut;
    }

    public boolean isActionBarLockStatus() {
        return actionBarLockStatus;
    }

    public boolean isLastedRpk() {
        return lastedRpk;
    }

    @NonNull
    @Override
    public String toString() {
        // Locale.ENGLISH keeps the %d digits and %b words the same whatever the device locale, so
        // log lines read alike on every device.
        return String.format(Locale.ENGLISH,
            "shortCut = %d  launchMode = %s  isLastedRpk = %b  actionBarCustomize = %s  actionBarLockStatus = %b",
            shortCut, launchMode, lastedRpk, actionBarCustomize, actionBarLockStatus);
    }

    /**
     * Each builder owns exactly one LaunchOptions, and every setter returns the builder so calls
     * can be chained.
     */
    public static final class LaunchOptionsBuilder {
        LaunchOptions options;

        /**
         * 构造函数
         */
        public LaunchOptionsBuilder() {
            // Defaults are standard launch, shortcut mode 1, no newest-package request, action bar
            // "default" and unlocked; any option left unset keeps these values.
            options = new LaunchOptions();
            options.launchMode = LAUNCH_MODE_STANDARD;
            options.shortCut = 1;
            options.lastedRpk = false;
            options.actionBarCustomize = "default";
            options.actionBarLockStatus = false;
        }

        /**
         * 构造一个LaunchOption对象
         * 
         * @return 返回LaunchOption对象
         */
        public LaunchOptions build() {
            // Returns the same object on every call, so a setter called after build still changes
            // options that were already handed out.
            return options;
        }

        /**
         * 设置打开对象启动模式
         *
         * @param launchMode 启动模式
         * @return 返回builder对象
         */

        public LaunchOptionsBuilder launchMode(String launchMode) {
            options.launchMode = launchMode;
            return this;
        }

        /**
         * 设置导航栏设在参数
         *
         * @param actionBarCustomize 导航栏设在参数
         * @return 返回builder对象
         */

        public LaunchOptionsBuilder actionBarCustomize(String actionBarCustomize) {
            options.actionBarCustomize = actionBarCustomize;
            return this;
        }

        /**
         * 设置导航栏锁定状态
         *
         * @param isActionBarLockStatus 导航栏锁定状态
         * @return 返回builder对象
         */

        public LaunchOptionsBuilder actionBarLockStatus(boolean isActionBarLockStatus) {
            options.actionBarLockStatus = isActionBarLockStatus;
            return this;
        }

        /**
         * 设置是否使用最新版本
         *
         * @param isLastedRpk <默认参数>最新版本
         * @return 返回builder对象
         */

        public LaunchOptionsBuilder lastedRpk(boolean isLastedRpk) {
            options.lastedRpk = isLastedRpk;
            return this;
        }

        /**
         * 设置快捷方式模式
         *
         * @param shortCut 快捷方式模式
         * @return 返回builder对象
         */
        public LaunchOptionsBuilder shortCut(@ShortCutRange int shortCut) {
            options.shortCut = shortCut;
            return this;
        }
    }

    /**
     * With SOURCE retention, lint checks the int argument, but nothing at runtime rejects another
     * value such as 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(Scope.LIBRARY)
    @IntDef({
        SHORT_CUT_MODE_0, SHORT_CUT_MODE_1, SHORT_CUT_MODE_2, SHORT_CUT_MODE_3
    })
    public @interface ShortCutRange {
    }

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(Scope.LIBRARY)
    @StringDef({
        LaunchOptions.LAUNCH_MODE_STANDARD, LaunchOptions.LAUNCH_MODE_SINGLE_TASK, LaunchOptions.LAUNCH_MODE_CLEAR_TASK,
        LaunchOptions.LAUNCH_MODE_CLEAR_TOP
    })
    public @interface LaunchModeRange {
    }
}
