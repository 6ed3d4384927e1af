/*
 * Launches an installed app by package name through a chain of interceptors and reports the
 * outcome as a result code. The three-argument launcher calls launcherApp, which checks that the
 * package is installed and is not this app. It then tries the interceptor that LauncherRegister
 * holds for the package, or the default one. If that fails, it falls back to the VR interceptors,
 * then NoLaunchInterceptor. The interceptor that comes back shows its toast, and the call succeeds
 * only for LAUNCH_TYPE_OPEN. The generic launcher skips all of these checks and uses the
 * interceptor it is given, while launcherFromJs bypasses interceptors and uses the PackageManager
 * launch intent.
 */
package com.huawei.appgallery.foundation.launcher.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.foundation.log.core.api.HiAppLog;
import com.huawei.appmarket.support.launcher.NoLaunchInterceptor;
import com.huawei.appmarket.support.launcher.VRAppCustomInterceptor;
import com.huawei.appmarket.support.launcher.VRAppDefaultInterceptor;

import v1.common.engine.core.install.AppInstallUtils;
import com.huawei.fastapp.ToastUtils;

public final class AppLauncher {
    public static <T extends ILaunchInterceptor> boolean launcher(@NonNull Context context, @NonNull String packageName,
            String launcherType, @NonNull T launchInterceptor) {
        HiAppLog.e(ILaunchInterceptor.TAG_PACKAGE, "launch for launching package:[" + packageName + "]");
        Intent intent = launchInterceptor.getIntentByPackage(context, packageName);
        // When the interceptor cannot build an intent, the call returns false and launchByPackage
        // is never called.
        if (intent == null) {
            HiAppLog.i(ILaunchInterceptor.TAG_PACKAGE,
                    "launch for launching package:[" + packageName + "] failed.intent is null.");
            return false;
        }
        return launchInterceptor.launchByPackage(context, intent, packageName, launcherType);
    }

    public static boolean launcher(@NonNull Context context, @NonNull String packageName, String launcherType) {
        ILaunchInterceptor launchInterceptor = launcherApp(context, packageName, launcherType);
        launchInterceptor.interceptorResult(launcherType, context);
        // For example, an uninstalled package comes back marked LAUNCH_TYPE_NOTFOUND (-1), so this
        // returns false after the "not installed" toast.
        return launchInterceptor.getLaunchResult() == ILaunchInterceptor.LAUNCH_TYPE_OPEN;
    }

    private static <T extends ILaunchInterceptor> T launcherApp(@NonNull Context context, @NonNull String packageName,
            String launcherType) {
        // For a package that is not installed, its installed record is removed, and the default
        // interceptor is returned marked NOTFOUND without any launch attempt.
        if (!AppInstallUtils.isInstalled(context, packageName)) {
            InterfaceBusManager.callMethod(IAppDataManage.class).removeInstalled(packageName);
            ILaunchInterceptor launchInterceptor =
                    LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
            launchInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_NOTFOUND);
            return (T) launchInterceptor;
        }
        // Launching this app itself is refused: the result is LAUNCH_TYPE_SELF and no intent is
        // started.
        if (context.getPackageName().equals(packageName)) {
            ILaunchInterceptor launchInterceptor =
                    LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
            launchInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_SELF);
            return (T) launchInterceptor;
        }
        ILaunchInterceptor launchInterceptor;
        // A package registered in LauncherRegister gets its own interceptor; any other package
        // uses the one stored under DEFAULT_LAUNCHER.
        if (LauncherRegister.isCustomLauncher(packageName)) {
            launchInterceptor = LauncherRegister.getLaunchInterceptor(packageName);
        } else {
            launchInterceptor = LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
        }
        // On success, the interceptor is returned without setting a code; a new
        // AbsLaunchInterceptor subclass still holds 0, which is LAUNCH_TYPE_OPEN.
        if (!launchInterceptor.launchByPackage(context, launchInterceptor.getIntentByPackage(context, packageName),
                packageName, launcherType)) {
            // Fallback order: VR default interceptor, if it claims the package (launchVRapp then
            // also tries the VR custom one), then NoLaunchInterceptor, and otherwise CANNOTOPEN.
            ILaunchInterceptor defaultInterceptor = new VRAppDefaultInterceptor();
            if (defaultInterceptor.isInterceptor(packageName)) {
                return (T) launchVRapp(context, packageName, launcherType, defaultInterceptor);
            }
            defaultInterceptor = new NoLaunchInterceptor();
            // NoLaunchInterceptor is tried only for packages it claims, and its launch is made
            // with a null sourceType.
            if (defaultInterceptor.isInterceptor(packageName)
                    && defaultInterceptor.launchByPackage(context,
                    defaultInterceptor.getIntentByPackage(context, packageName), packageName, null)) {
                defaultInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_OPEN);
                return (T) defaultInterceptor;
            }
            // Reached when NoLaunchInterceptor does not claim the package or its launch fails; the
            // interceptor is returned so its toast reports that the app cannot be opened.
            defaultInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_CANNOTOPEN);
            return (T) defaultInterceptor;
        }
        return (T) launchInterceptor;
    }

    /**
     * Tries the given interceptor first; if it fails, VRAppCustomInterceptor is tried without an
     * isInterceptor check, and its code becomes OPEN or CANNOTOPEN depending on that second
     * attempt.
     */
    private static <T extends ILaunchInterceptor> T launchVRapp(@NonNull Context context,
            @NonNull String packageName, String launcherType, @NonNull T interceptor) {
        if (interceptor.launchByPackage(context, interceptor.getIntentByPackage(context, packageName), packageName,
                launcherType)) {
            interceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_OPEN);
            return interceptor;
        } else {
            ILaunchInterceptor launchInterceptor = new VRAppCustomInterceptor();
            launchInterceptor.setLaunchResult(
                    launchInterceptor.launchByPackage(context, launchInterceptor.getIntentByPackage(context, packageName),
                            packageName, launcherType) ? ILaunchInterceptor.LAUNCH_TYPE_OPEN
                            : ILaunchInterceptor.LAUNCH_TYPE_CANNOTOPEN);
            return (T) launchInterceptor;
        }
    }

    public static void launcherFromJs(Context context, String packageName) {
        // Same install check as launcherApp, but the "not installed" toast is shown directly
        // instead of through an interceptor.
        if (!AppInstallUtils.isInstalled(context, packageName)) {
            InterfaceBusManager.callMethod(IAppDataManage.class).removeInstalled(packageName);
            ToastUtils.makeText(context, R.string.noApplicationInstalled, 0).show();
            return;
        }
        PackageManager ms = context.getPackageManager();
        Intent intent = ms.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            String error = "";
            // The message is formatted with an empty string, so no package name appears in it.
            error = context.getResources().getString(R.string.app_cant_open, error);
            ToastUtils.makeStringText(context, error, 0).show();
        }
    }
}
