/*
 * Contract for per-package launch strategies. Each one says whether it handles a package, builds
 * the launch intent, starts it, and keeps a mutable result code that AppLauncher writes and later
 * reads back.
 */
package com.huawei.appgallery.foundation.launcher.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public interface ILaunchInterceptor {

    String TAG_PACKAGE = "AppLauncher";

    /**
     * Only LAUNCH_TYPE_OPEN counts as success in AppLauncher; the other codes choose which toast
     * interceptorResult shows.
     */
    int LAUNCH_TYPE_NOTFOUND = -1;
    int LAUNCH_TYPE_OPEN = 0;
    int LAUNCH_TYPE_CANNOTOPEN = 1;
    int LAUNCH_TYPE_SELF = 2;

    boolean isInterceptor(@NonNull String packageName);

    Intent getIntentByPackage(Context context, String packageName);

    void interceptorResult(String packageName, Context context);

    boolean launchByPackage(@NonNull Context context, Intent intent, @NonNull String packageName, String sourceType);

    void setLaunchResult(int launchResult);

    int getLaunchResult();
}
