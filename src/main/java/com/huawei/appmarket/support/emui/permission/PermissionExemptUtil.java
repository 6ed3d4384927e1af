/*
 * Decides whether the app must be interrupted for phone-state permission handling.
 * needsInterruption returns false below API 23 or when READ_PHONE_STATE is already granted.
 * Otherwise it interrupts unless two things hold: the device exposes
 * SUPPORT_SYSTEMAPP_GET_DEVICEID set to 1, and the app is a system app or holds
 * READ_PRIVILEGED_PHONE_STATE. The feature flag is read by reflection, and any failure counts as
 * unsupported.
 */
package com.huawei.appmarket.support.emui.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.PackageInfoLoader;

/**
 * 权限拦截的处理工具
 */
public class PermissionExemptUtil {

    private static final String TAG = "PermissionExemptUtil";

    /**
     * Same bit as ApplicationInfo.FLAG_SYSTEM; isSystemApp tests it against the app's flags.
     */
    private static final int FLAG_SYSTEM = 1 << 0;

    public static boolean needsInterruption(@NonNull Context context) {

        if (Build.VERSION.SDK_INT < 23) {

            return false; // 新权限是用在6.0以上的

        } else {

            boolean rightPermissionCheck = context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;

            // 已经拥有权限，不需要拦截
            if (rightPermissionCheck) {
                return false;
            }

            boolean newPermissionOn = isNewPermissionCheckSupported();

            // 系统应用或者有特权权限的应用不需要拦截
            boolean systemApp = isSystemApp(context);
            boolean privilegedGranted =
                    context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
            boolean rightPermission = systemApp || privilegedGranted;

            if (AppLogger.isDebugEnabled()) {
                AppLogger.infoLog(TAG, "is Sys app:" + systemApp +
                        ", support new permission check:" + newPermissionOn +
                        ", READ_PRIVILEGED_PHONE_STATE granted:" + privilegedGranted);
            }

            // True when either condition fails. With the flag on, a system app gives false, while
            // an app with neither system status nor the privileged permission gives true. With the
            // flag off, the result is always true.
            return !newPermissionOn || !rightPermission;
        }
    }

    private static boolean isSystemApp(@NonNull Context context) {
        String pkg = context.getPackageName();
        PackageInfo pkgInfo = PackageInfoLoader.getPackageInfo(pkg, context, 0);
        if (pkgInfo == null) {
            AppLogger.warnLog(TAG, "can not find pkg");
            return false;
        }
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        // A missing package or applicationInfo counts as not a system app, which pushes the result
        // toward interruption.
        return applicationInfo != null && (applicationInfo.flags & FLAG_SYSTEM) != 0;
    }

    public static boolean isNewPermissionCheckSupported() {

        try {

            // 反射获取特性标志位
            Class<?> telephoneMgrClass = Class.forName("android.telephony.HwTelephonyManager");
            // The field is static, so the object passed to getInt is ignored.
            int isSupport = telephoneMgrClass.getDeclaredField("SUPPORT_SYSTEMAPP_GET_DEVICEID").getInt(telephoneMgrClass);

            // 特性标志位为1,表示支持新的权限拦截策略
            if (isSupport == 1) {
                return true;
            }

            return false;

        } catch (NoSuchFieldException e) {

            AppLogger.warnLog(TAG, "support new Permission check, NoSuchFieldException error:" + e.toString());
            return false;

        } catch (IllegalAccessException e) {

            AppLogger.warnLog(TAG, "support new Permission check, IllegalAccessException error:" + e.toString());
            return false;

        } catch (IllegalArgumentException e) {

            AppLogger.warnLog(TAG, "support new Permission check, IllegalArgumentException error:" + e.toString());
            return false;

        } catch (ClassNotFoundException e) {

            // 没找到标志类
            AppLogger.warnLog(TAG, "support new Permission check, IllegalArgumentException error:" + e.toString());
            return false;

        } catch (Exception e) {

            // Catch-all so no reflection failure escapes; every exception path returns false.
            AppLogger.warnLog(TAG, "support new Permission check, other error: " + e.toString());
            return false;
        }
    }


}
