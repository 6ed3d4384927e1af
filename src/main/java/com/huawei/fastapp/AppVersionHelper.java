package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Reads an installed package's version from the PackageManager, at once or on the thread pool.
 */
public class AppVersionHelper {
    private static final String TAG = "AppVersionHelper";

    /**
     * Receives the result of queryVersionInfo; null when the package is not installed.
     */
    public interface VersionCallback {
        void onVersionInfo(VersionInfo versionInfo);
    }

    /**
     * A package's version code and name.
     */
    public static class VersionInfo {
        private final long versionCode;

        private final String versionName;

        public VersionInfo(long versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /**
     * The installed version of the package, or null when it is not installed or cannot be read.
     */
    public static VersionInfo getVersionInfo(String packageName, Context context) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            long versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            return new VersionInfo(versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogUtils.w(TAG, "version of " + packageName + " not readable");
            return null;
        }
    }

    /**
     * Reads this app's own version on the thread pool and hands it to the callback there.
     */
    public static void queryVersionInfo(final Context context, final VersionCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onVersionInfo(getVersionInfo(context.getPackageName(), context));
            }
        });
    }
}
