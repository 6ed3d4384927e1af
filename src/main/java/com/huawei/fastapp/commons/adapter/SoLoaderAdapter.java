/*
 * Routes Weex native library loading through SoLoader, with doLoad and doLoadLibrary both
 * delegating to SoLoader.loadLibrary. initLoader has to run before either of them. For the app and
 * dev packages it also prepends the application's own native library directory, so that directory
 * is searched first and its dependencies are resolved.
 */
package com.huawei.fastapp.commons.adapter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;

import java.io.File;
import java.io.IOException;

/**
 * so load adapter
 *
 */
public final class SoLoaderAdapter implements IWXSoLoaderAdapter {
    private static final String PACKAGE_NAME = "com.huawei.fastapp";

    private static final String DEV_PACKAGE_NAME = "com.huawei.fastapp.dev";

    @Override
    public void doLoad(String name) {
        SoLoader.loadLibrary(name);
    }

    @Override
    public void doLoadLibrary(String name) {
        SoLoader.loadLibrary(name);
    }

    @Override
    public void initLoader(final Application application) {
        // Init runs before the package check, so SoLoader is initialized even when the method
        // returns early for missing package info.
        SoLoader.init(application.getApplicationContext(), false);
        try {
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            if (applicationInfo == null || TextUtils.isEmpty(applicationInfo.packageName)) {
                return;
            }
            if (applicationInfo.packageName.equals(PACKAGE_NAME) || applicationInfo.packageName
                .equals(DEV_PACKAGE_NAME)) {
                SoLoader.prependSoSource(
                    new DirectorySoSource(
                        new File(applicationInfo.nativeLibraryDir),
                        DirectorySoSource.RESOLVE_DEPENDENCIES));
            }
        } catch (IOException e) {
            // An IOException from prepending is only logged, leaving the default sources in place.
            FastAppLog.warn("soLoader", "load so file failed:" + e.getMessage());
        }
    }
}
