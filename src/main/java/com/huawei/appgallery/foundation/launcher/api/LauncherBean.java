/*
 * Holds an interceptor class name and creates interceptor instances from it by reflection on
 * request. LauncherRegister keeps one of these for each registered launcher name.
 */
package com.huawei.appgallery.foundation.launcher.api;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.foundation.log.core.api.HiAppLog;

public class LauncherBean {
    private static final String TAG = "LauncherBean";
    private String interceptorName;
    /**
     * Resolved from interceptorName on the first request and cached; if the lookup fails the field
     * stays null, so the next call tries again.
     */
    private Class<? extends ILaunchInterceptor> launchInterceptor;

    public LauncherBean(@NonNull String interceptorName) {
        this.interceptorName = interceptorName;
    }

    public ILaunchInterceptor getLaunchInterceptor() {
        try {
            if (launchInterceptor == null) {
                launchInterceptor = (Class<? extends ILaunchInterceptor>) Class.forName(interceptorName);
            }
            // Needs an accessible no-argument constructor, and each call returns a new instance,
            // so result codes are never shared between launches.
            return launchInterceptor.newInstance();
        } catch (InstantiationException e) {
            HiAppLog.i(TAG, "getLaunchInterceptor failed : Instantiation " + interceptorName);
        } catch (IllegalAccessException e) {
            HiAppLog.i(TAG, "getLaunchInterceptor failed : Illegal " + interceptorName);
        } catch (ClassNotFoundException e) {
            HiAppLog.i(TAG, "getLaunchInterceptor failed : NotFound " + interceptorName);
        }
        // All three reflection failures are logged and end here, so callers must expect null.
        return null;
    }
}
