package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Makes the classes of the APK's secondary dex files loadable, as early as attachBaseContext. A VM
 * that loads every classes*.dex of the APK itself (ART, java.vm.version 2.1 and later) needs
 * nothing more; on an older VM the secondary dex files are not loaded and this is logged.
 */
public final class MultiDexInstaller {
    private static final String TAG = "MultiDexInstaller";

    private static final int MIN_MAJOR = 2;

    private static final int MIN_MINOR = 1;

    private static volatile boolean installed;

    private MultiDexInstaller() {
    }

    public static void install(Context context) {
        if (installed) {
            return;
        }
        String vmVersion = System.getProperty("java.vm.version");
        if (isVmMultidexCapable(vmVersion)) {
            FastLogUtils.i(TAG, "VM " + vmVersion + " loads all dex files itself");
            installed = true;
            return;
        }
        FastLogUtils.e(TAG, "VM " + vmVersion + " cannot load secondary dex files of "
            + (context == null ? "the app" : context.getPackageName()));
    }

    static boolean isVmMultidexCapable(String vmVersion) {
        if (vmVersion == null) {
            return false;
        }
        String[] parts = vmVersion.split("\\.");
        if (parts.length < 2) {
            return false;
        }
        try {
            int major = Integer.parseInt(parts[0].replaceAll("\\D.*", ""));
            int minor = Integer.parseInt(parts[1].replaceAll("\\D.*", ""));
            return major > MIN_MAJOR || (major == MIN_MAJOR && minor >= MIN_MINOR);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
