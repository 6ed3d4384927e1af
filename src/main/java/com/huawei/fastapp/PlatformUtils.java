package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.List;
import java.util.Map;

public class PlatformUtils {
    private static final String TAG = "PlatformUtils";

    private static IFastAppWhiteList whiteList;

    /**
     * Finds the host package among the cached packages and their expected signatures.
     * A system app (system signature or system flags) is preferred; otherwise the first matching package is returned.
     *
     * @param ctx         context
     * @param onlyInstall skip the signature match and only require the package to be installed
     * @return host package name, or null if none
     */
    public static String findFastAppHostPackage(Context ctx, boolean onlyInstall) {
        Map<String, String> cache = ParamCache.getCache();
        if (cache == null || cache.isEmpty()) {
            return null;
        }

        String firstPkg = null;
        String ret = null;
        PackageManager pm = ctx.getPackageManager();
        String frameworkSig = PackageUtils.getPackageSignature(pm, "android");
        for (Map.Entry<String, String> pkgSig : cache.entrySet()) {
            PackageInfo pkgInfo = PackageUtils.getPackageInfo(pm, pkgSig.getKey());
            if (pkgInfo == null) {
                continue;
            }
            String fastAppSig = PackageUtils.encodeSignature(pkgInfo.signatures[0].toByteArray());
            boolean sysApp = TextUtils.equals(fastAppSig, frameworkSig)
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if (!onlyInstall && !TextUtils.equals(fastAppSig, pkgSig.getValue()) && !sysApp) {
                continue;
            }

            if (TextUtils.isEmpty(firstPkg)) {
                firstPkg = pkgSig.getKey();
            }

            if (sysApp) {
                // host app: system app > first pkg
                ret = pkgSig.getKey();
                break;
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = firstPkg;
        }

        return ret;
    }

    /**
     * caller verify
     *
     * @param ctx         context
     * @param extraCheck accept any installed package with a readable signature
     * @return verify
     */
    public static boolean isCallingPackageTrusted(Context ctx, boolean extraCheck) {
        String[] pkgs = ctx.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (pkgs == null || pkgs.length != 1) {
            return false;
        }
        return isPackageTrusted(ctx, pkgs[0], extraCheck);
    }

    /**
     * package verify
     *
     * @param ctx         context
     * @param packageName package
     * @param extraCheck accept any installed package with a readable signature
     * @return verify
     */
    public static boolean isPackageTrusted(Context ctx, String packageName, boolean extraCheck) {
        if (TextUtils.isEmpty((packageName))) {
            return false;
        }

        PackageManager pm = ctx.getPackageManager();
        String packageSignature = PackageUtils.getPackageSignature(pm, packageName);
        if (TextUtils.isEmpty(packageSignature)) {
            return false;
        }

        if (extraCheck) {
            return true;
        }

        PackageInfo pkgInfo = PackageUtils.getPackageInfo(pm, packageName);
        if (pkgInfo == null) {
            return false;
        }

        boolean sysApp = TextUtils.equals(packageSignature, PackageUtils.getPackageSignature(pm, "android"))
            || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
            || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && sysApp) {
            return true;
        }

        IFastAppWhiteList currentWhiteList = whiteList;
        if (currentWhiteList == null) {
            return false;
        }

        List<String> appSigs = currentWhiteList.getAppAllowList().get(packageName);
        if (appSigs == null || appSigs.size() == 0) {
            return false;
        }
        for (String sig : appSigs) {
            if (packageSignature.equals(sig)) {
                return true;
            }
        }

        return false;
    }

    public static void setWhiteList(IFastAppWhiteList list) {
        whiteList = list;
    }
}
