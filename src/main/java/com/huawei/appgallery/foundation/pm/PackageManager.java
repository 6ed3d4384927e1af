/*
 * Static helpers for package queries: permission checks, app classification, install intents and
 * intent resolution. Classification reads ApplicationInfo.flags plus, where the platform exposes
 * them, the hwFlags field of ApplicationInfo and the removable-preinstall constant of
 * PackageParser. Both are looked up by reflection once in the static initializer and shared by
 * every later call. Silent-install and installed-state questions are forwarded through
 * InterfaceBusManager to the IPackageManagerUtil and IAppStatusManage implementations. When
 * reflection fails, the field stays null or the flag stays zero, and classification falls back to
 * the standard flag bits.
 */
package com.huawei.appgallery.foundation.pm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.BasePackageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 包管理相关工具
 */
public class PackageManager {

    /**
     * 系统应用类型
     */
    public static enum AppTpye {
        /**
         * 预置不可删除系统应用
         */
        SYSTEM_APP,
        /**
         * 已更新预置系统应用
         */
        SYSTEM_UPADTE_APP,
        /**
         * 预置可删除系统应用
         */
        PREINSTALLAPP,
        /**
         * 普通应用
         */
        NORMAL,
        /**
         * 未知
         */
        UNKNOW,
    }

    /**
     * 非预置
     */
    public static final int TYPE_NOT_PREINSTALL = 0;

    /**
     * 预置可卸载
     */
    public static final int TYPE_PREINSTALL_REMOVABLE = 1;

    /**
     * 预置不可卸载
     */
    public static final int TYPE_PREINSTALL = 2;

    /**
     * 系统安装器的包名
     */
    public static final String PACKAGEINSTALL_PKG = "com.android.packageinstaller";



    /**
     * Log tag for every AppLogger call in this class.
     */
    private static String TAG = "PackageManager";

    /**
     * 可卸载预置应用标志
     */
    private static final int PARSE_IS_REMOVABLE_PREINSTALLED_APK = 1 << 25;

    /**
     * Null when ApplicationInfo has no public hwFlags field; getAppTypeByApplicationInfo then
     * skips its hwFlags check.
     */
    private static Field hwFlagsField;

    /**
     * Zero when the PackageParser lookup fails; then the "flag & preInstalledFlag" test is always
     * false and only the hwFlags check can yield PREINSTALLAPP.
     */
    private static int preInstalledFlag;
    static {
        // Runs once at class load, so both reflective lookups are done before any static method
        // uses them.
        try {
            hwFlagsField = ApplicationInfo.class.getField("hwFlags");
        } catch (NoSuchFieldException e) {
            AppLogger.traceLog(TAG,"do not have hwFlags filed");
        }
        preInstalledFlag = getPreInstalledFlag();
    }

    /**
     * 判断是否可以静默安装
     */
    public static boolean canSilentInstall() {
        // The answer comes from whichever IPackageManagerUtil implementation InterfaceBusManager
        // returns, using the application context.
        return InterfaceBusManager.callMethod(IPackageManagerUtil.class)
                .canSilentInstall(AppEnvironment.getInstance().getContext());
    }



    public static boolean canUseHsf() {
        return false;
    }

    /**
     * 校验权限
     *
     * @param : permissionName
     *          权限名称
     */
    public static boolean checkPermission(Context context, @NonNull String permissionName) {
        // Starts false, so a denied result or any exception from the package manager yields false.
        boolean permissionGranted = false;
        android.content.pm.PackageManager pm = context.getPackageManager();
        try {
            // Checks the permission for this app's own package, not for another app.
            int result = pm.checkPermission(permissionName, context.getPackageName());
            if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                AppLogger.warnLog(TAG,"no this permission, result = " + result);
            }
        } catch (Exception e) {
            AppLogger.traceLog(TAG,e.toString());
        }
        return permissionGranted;
    }

    /**
     * A null or empty name, an unknown package or any lookup exception gives UNKNOW; otherwise the
     * ApplicationInfo is classified.
     */
    public static AppTpye getAppType(@Nullable String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return AppTpye.UNKNOW;
        }
        Context context = AppEnvironment.getInstance().getContext();
        android.content.pm.PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, pm.GET_META_DATA);
        } catch (Exception e) {
            return AppTpye.UNKNOW;
        }
        return getAppTypeByApplicationInfo(applicationInfo);
    }

    /**
     * The hwFlags removable-preinstall test runs first. Then the checks go in order: system plus
     * preInstalledFlag gives PREINSTALLAPP, updated system gives SYSTEM_UPADTE_APP, system gives
     * SYSTEM_APP, and anything else gives NORMAL. Example: with flags = FLAG_SYSTEM |
     * FLAG_UPDATED_SYSTEM_APP, preInstalledFlag 0 and hwFlags lacking bit 25, the result is
     * SYSTEM_UPADTE_APP.
     */
    private static AppTpye getAppTypeByApplicationInfo(@Nullable ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return AppTpye.UNKNOW;
        }
        if (hwFlagsField != null) {
            try {
                Integer hwFlag = (Integer) hwFlagsField.get(applicationInfo);
                // Needs all three: hwFlags not -1, the FLAG_SYSTEM bit, and bit 25 of hwFlags.
                // Example: FLAG_SYSTEM set and hwFlags = 1 << 25 gives PREINSTALLAPP.
                if((hwFlag!=-1) && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)  &&  ( (hwFlag & (1<<25))) != 0)//HwFlags.HW_FLAG_REMOVABLE_PREINSTALL
                {
                    return AppTpye.PREINSTALLAPP;
                }

            } catch (IllegalArgumentException e) {
                // Reflection failures are only logged; the standard flag checks below still decide
                // the type.
                AppLogger.verboseLog(TAG,"getAppType(String packageName) " + e.toString());
            } catch (IllegalAccessException e) {
                AppLogger.verboseLog(TAG,"getAppType(String packageName) " + e.toString());
            } catch (Exception e) {
                AppLogger.verboseLog(TAG,"getAppType(String packageName) " + e.toString());
            }
        }
        int flag = applicationInfo.flags;
        // The updated-system test comes before the plain system test because an updated system app
        // also carries FLAG_SYSTEM and would otherwise be reported as SYSTEM_APP.
        if (((flag & ApplicationInfo.FLAG_SYSTEM) != 0) && ((flag & preInstalledFlag) != 0)) {
            return AppTpye.PREINSTALLAPP;
        } else if ((flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return AppTpye.SYSTEM_UPADTE_APP;
        } else if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return AppTpye.SYSTEM_APP;
        } else {
            return AppTpye.NORMAL;
        }
    }

    /**
     * A null PackageInfo or a null applicationInfo inside it gives UNKNOW.
     */
    public static AppTpye getAppTypeByPackageInfo(@Nullable PackageInfo packageInfo) {
        ApplicationInfo applicationInfo =
                packageInfo != null ? packageInfo.applicationInfo : null;
        if (applicationInfo != null) {
            return getAppTypeByApplicationInfo(applicationInfo);
        } else {
            return AppTpye.UNKNOW;
        }
    }

    public static Intent getNomalInstallIntent(Context context, @NonNull String desFile) {
        Intent intentApk = new Intent();
        if (!(context instanceof Activity)) {
            intentApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intentApk.setAction("android.intent.action.INSTALL_PACKAGE");
        intentApk.setData(Uri.fromFile(new File(desFile)));
        return intentApk;

    }

    /**
     * Returns 0 for a non-system app, 1 for a system app that isDelApp marks removable, and 2 for
     * any other system app; packageInfo.applicationInfo must be non-null.
     */
    public static int getPreInstallType(@NonNull PackageInfo packageInfo) {

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

        // 非预置
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return TYPE_NOT_PREINSTALL;
        }

        // 预置可卸载
        if (isDelApp(applicationInfo)) {
            return TYPE_PREINSTALL_REMOVABLE;
        }

        return TYPE_PREINSTALL;
    }

    /**
     * Reads a static int constant by reflection, so the object passed to getInt is ignored; any of
     * the caught failures leaves the result at 0.
     */
    private static int getPreInstalledFlag() {
        int preInstalledFlag = 0;
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Field field = packageParserClass.getDeclaredField("PARSE_IS_REMOVABLE_PREINSTALLED_APK");
            preInstalledFlag = field.getInt(packageParserClass);
        } catch (ClassNotFoundException cnfe) {
            AppLogger.verboseLog(TAG,"do Not have PackageParser");
        } catch (SecurityException se) {
            AppLogger.verboseLog(TAG,"can not access " + "PARSE_IS_REMOVABLE_PREINSTALLED_AP");
        } catch (NoSuchFieldException nsfe) {
            AppLogger.traceLog(TAG,"do not have PARSE_IS_REMOVABLE_PREINSTALLED_AP");
        } catch (IllegalArgumentException iae) {
            AppLogger.verboseLog(TAG,"IllegalArgumentException");
        } catch (IllegalAccessException iae) {
            AppLogger.verboseLog(TAG,"IllegalAccessException");
        }

        return preInstalledFlag;
    }

    /**
     * 判断应用是否已经安装
     *
     * @param : packageName
     *          包名
     */
    public static boolean isAppInstalled(Context context, @NonNull String packageName) {
        // The answer comes from the IAppStatusManage implementation returned by
        // InterfaceBusManager.
        return InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(packageName);
    }

    /**
     * Uses the mask and hwFlags field from BasePackageUtils rather than this class's own reflected
     * values. Example: flags without the mask and hwFlags = 1 << 25 gives true.
     */
    private static boolean isDelApp(ApplicationInfo applicationInfo) {
        int flags = applicationInfo.flags;

        // 可卸载预置标志
        Integer UPDATE_PREINSTALLED_FLAG = BasePackageUtils.getRemovablePreinstallFlag();
        // The removable-preinstall mask from BasePackageUtils is tried first. When it is null or not
        // set, bit 25 of hwFlags decides.
        if (UPDATE_PREINSTALLED_FLAG != null && (flags & UPDATE_PREINSTALLED_FLAG) != 0) {
            return true;
        } else {
            Field hwFlagField = BasePackageUtils.getHwFlagsField();
            if (hwFlagField != null) {
                try {
                    // Access or argument errors are logged, and the method then returns false.
                    int hwFlags = hwFlagField.getInt(applicationInfo);
                    if ((hwFlags & (1 << 25)) !=0 ) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    AppLogger.infoLog(TAG,"can not get hwflags" + e.toString());
                } catch (IllegalArgumentException e) {
                    AppLogger.infoLog(TAG,"can not get hwflags" + e.toString());
                }
            }
        }
        
        return false;
    }

    public static boolean isHaveHsf() {
        return false;
    }

    public static boolean isInstallByPackage(Context context, @NonNull String packageName) {
        // Same lookup as isAppInstalled.
        return InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(packageName);
    }

    /**
     * 判断指定动作的应用是否存在
     *
     * @param : context
     *          上下文
     * @param : action
     *          应用动作
     */
    public static boolean isIntentExisting(Context context, String action) {

        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit startActivity with this action could launch.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        AppLogger.verboseLog(TAG,"isIntentExisting action:" + action + ",false");
        return false;
    }

    /**
     * 已废弃，等同于canSilentInstall
     */
    @Deprecated
    public static boolean isSystemApp() {
        // Same call as canSilentInstall.
        return InterfaceBusManager.callMethod(IPackageManagerUtil.class)
                .canSilentInstall(AppEnvironment.getInstance().getContext());
    }
}
