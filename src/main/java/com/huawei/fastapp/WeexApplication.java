/*
 * Application subclass that gives each reported package its own webview and textures directory and
 * initializes HbsCryptoEngine when it is created. registerPackageNameListener stores the name
 * reported through WXSDKInstance in a static field that getDir reads. Until that name arrives, or
 * while it is empty, getDir falls back to the default directory.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.weex.IWXPackageNameUpdateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.security.HbsCryptoEngine;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;

/**
 * weex Application.
 *
 */
public class WeexApplication extends Application {

    /**
     * Shared by all instances; empty means no package name has been reported yet.
     */
    private static String packageName="";

    private boolean isIsolatedProcess() {
        if (android.os.Process.isIsolated()) {
            return true;
        }
        return false;
    }

    /**
     * register packageName Listener;
     */
    public static void registerPackageNameListener() {
        WXSDKInstance.setHbsPackageListener(new IWXPackageNameUpdateListener() {
            @Override
            public void setPackageName(String name) {
                packageName = name;
            }
        });
    }

    @Override
    public File getDir(String name, int mode) {
        if ("webview".equals(name) || "textures".equals(name)) {
            WXLogUtils.d("getDir for app webview or app textures");
            if (TextUtils.isEmpty(packageName)) {
                WXLogUtils.e("getDir: fail to get PackageName form GlobalEnvironmentConfig");
                return super.getDir(name, mode);
            }
            // The prefixed name no longer matches webview or textures, so this recursive call goes
            // straight to super.getDir and cannot loop; for example, webview with package p
            // resolves to the p folder inside separate_webview.
            File defaultFolder = getDir("separate_" + name, 0);
            File currentFolder = new File(defaultFolder, packageName);
            if (currentFolder.exists()) {
                return currentFolder;
            } else {
                try {
                    if (currentFolder.mkdir()) {
                        return currentFolder;
                    } else {
                        // When mkdir fails or throws SecurityException, control falls through to
                        // the shared default directory below.
                        WXLogUtils.e("fail to create separate " + name + " dir due to invalid path");
                    }
                } catch (SecurityException e) {
                    WXLogUtils.e("fail to create separate " + name + " dir due to SecurityException");
                }
            }
        }
        return super.getDir(name, mode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skipped in isolated processes and on versions below Android M (API 23).
        if (!isIsolatedProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String securityPath = getDir("security", 0).getAbsolutePath();
            HbsCryptoEngine.getInstance().initHbsCryptoEngine(this, "prefetch", securityPath);
            // A work key is saved only when no key file exists yet, so later launches reuse the
            // existing key.
            if (!HbsCryptoEngine.getInstance().isExistKeyFile()) {
                HbsCryptoEngine.getInstance().saveWorkKeyAsync();
            }
        }
    }
}
