/*
 * Routes native library loading through SoLoader. initLoader must run first to initialise
 * SoLoader; doLoad and doLoadLibrary then both call SoLoader.loadLibrary with the same name.
 */
package com.huawei.fastapp.commons.adapter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;

import java.io.File;
import java.io.IOException;

/**
 * load so file adapter
 *
 */
public final class FastSoLoaderAdapter implements IWXSoLoaderAdapter {
    @Override
    public void doLoad(String libName) {
        SoLoader.loadLibrary(libName);
    }

    @Override
    public void doLoadLibrary(String libName) {
        SoLoader.loadLibrary(libName);
    }

    /**
     * When the running application is the host package, its own native library directory is placed
     * ahead of the other SoLoader sources, so libraries bundled with the host are found there
     * first. A missing package name skips this step, and an IOException from the source is only
     * logged.
     */
    @Override
    public void initLoader(Application application) {
        SoLoader.init(application.getApplicationContext(), false);
        try {
            ApplicationInfo info = application.getApplicationInfo();
            if (info == null || TextUtils.isEmpty(info.packageName)) {
                return;
            }
            final String hostPackage = WXSDKManager.getInstance().getHostPackageName();
            if (info.packageName.equals(hostPackage)) {
                SoLoader.prependSoSource(new DirectorySoSource(new File(info.nativeLibraryDir), 1));
            }
        } catch (IOException e) {
            FastLogUtils.w("soLoader", "load so file failed:" + e.getMessage());
        }
    }
}
