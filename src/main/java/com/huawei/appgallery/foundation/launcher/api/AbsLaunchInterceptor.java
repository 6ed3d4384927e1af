/*
 * Base launch interceptor that keeps a launch result code, shows a toast for it and starts a given
 * intent. AppLauncher sets the code with setLaunchResult after a launch attempt, then calls
 * interceptorResult to show the matching message. Subclasses still supply isInterceptor and
 * getIntentByPackage.
 */
package com.huawei.appgallery.foundation.launcher.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.foundation.log.core.api.HiAppLog;

import com.huawei.fastapp.ToastUtils;

public abstract class AbsLaunchInterceptor implements ILaunchInterceptor {
    /**
     * Starts at 0, which equals LAUNCH_TYPE_OPEN, so a new instance reports success until a caller
     * sets another code.
     */
    private int launchResult = 0;

    @Override
    public int getLaunchResult() {
        return launchResult;
    }

    @Override
    public void setLaunchResult(int launchResult) {
        this.launchResult = launchResult;
    }

    @Override
    public void interceptorResult(String packageName, Context context) {
        if (LAUNCH_TYPE_CANNOTOPEN == launchResult) {
            ToastUtils.showToast(context.getResources().getString(R.string.app_cant_open, packageName));
        } else if (LAUNCH_TYPE_NOTFOUND == launchResult) {
            ToastUtils.showToast(context.getResources().getString(R.string.noApplicationInstalled));
        } else if (LAUNCH_TYPE_SELF == launchResult) {
            ToastUtils.showToast(context.getResources().getString(R.string.using_market));
        }
    }

    @Override
    public boolean launchByPackage(@NonNull Context context, Intent intent, @NonNull String packageName, String sourceType) {
        // A null intent counts as a failed launch, and no exception is raised.
        if (intent == null) {
            return false;
        }
        // Starting an activity from a non-Activity context such as an Application needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only SecurityException and ActivityNotFoundException are logged and turned into false;
        // any other exception from startActivity reaches the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException e) {
            HiAppLog.w(TAG_PACKAGE,
                    new StringBuilder(128).append("launchIntent SecurityException: [").append(packageName).append(
                            "] intent:").append(intent).append(" , error:").append(e.toString()).toString());
        } catch (ActivityNotFoundException error) {
            HiAppLog.w(TAG_PACKAGE,
                    new StringBuilder(128).append("launchIntent ActivityNotFoundException: [").append(packageName).append(
                            "] intent:").append(intent).append(" , error:").append(error.toString()).toString());
        }
        return false;
    }

}
