/*
 * Tracks whether the app has any started activity, using one set of activity lifecycle callbacks
 * held by a singleton, and keeps the global channel parameters in step with it. Every resume while
 * IChannel reports no global channel life installs background channel params that name the app's
 * own package. The stop that brings the started count to zero resets them. Nothing is tracked
 * until init runs; repeated init calls are no-ops, and release unregisters so a later init can
 * register again.
 */
package com.huawei.appgallery.channelmanager.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.fastapp.AppEnvironment;

public final class ChannelLifecycleManager {
    private static final ChannelLifecycleManager INSTANCE = new ChannelLifecycleManager();

    private static final String TAG = "ChannelLifecycleManager";

    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = null;
    /**
     * Number of activities started and not yet stopped. For example, A starts (1), B starts (2), A
     * stops (1), and the app still counts as foreground. release does not reset this count.
     */
    private int mRunningActivityCount = 0;

    private ChannelLifecycleManager(){ }

    /**
     * 取单例
     * @return 单例
     */
    public static ChannelLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * app 是否在前台运行
     * @return 是否在前台运行
     */
    private boolean isAppForground() {
        return mRunningActivityCount > 0;
    }

    private static class LifecycleCallBack implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            ChannelLifecycleManager.getInstance().mRunningActivityCount++;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (!IChannel.isGlobalChannelLife()) {
                // Only channelId and thirdPartyPkg are set, and the rest keep their defaults, so
                // callType is null and globalTrace is the string "null".
                ChannelParams channelParams = new ChannelParams();
                channelParams.channelId = ChannelConstant.ACTIVE_CHANNEL_BACKGROUND;
                channelParams.thirdPartyPkg = AppEnvironment.getInstance()
                        .getContext().getPackageName();
                IChannel.setChannelParams(channelParams);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) { }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            ChannelLifecycleManager mgr = ChannelLifecycleManager.getInstance();
            mgr.mRunningActivityCount--;
            // The reset happens only when this stop leaves no started activity. As long as the
            // next activity starts before the previous one stops, moving between the app's own
            // activities keeps the current channel.
            if (!mgr.isAppForground()) {
                IChannel.resetChannelParams();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) { }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) { }
    }

    /**
     * 初始化渠道运行监测
     * @param app Application
     */
    public void init(Application app) {
        if (app == null) {
            ChannelManagerLog.LOG.w(TAG, "can not init. because application is null");
            return;
        }
        if (mLifecycleCallbacks == null) {
            mLifecycleCallbacks = new LifecycleCallBack();
            app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    /**
     * 释放渠道运行监测
     * @param app Application
     */
    public void release(Application app) {
        if (app == null) {
            ChannelManagerLog.LOG.e(TAG, "release error:the param app is null");
            return;
        }
        if (mLifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

}
