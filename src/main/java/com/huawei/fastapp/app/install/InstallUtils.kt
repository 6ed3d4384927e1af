/*
 * Reports whether a package is installed by asking the PackageManager for its PackageInfo. Any
 * info found gives true, while a null context, a null package name or a NameNotFoundException
 * gives false.
 */
package com.huawei.fastapp.app.install

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * InstallChecker
 */
class InstallUtils {
    companion object InstallChecker {
        private const val TAG = "InstallUtils"

        /**
         * is package installed
         */
        fun isInstalled(context: Context?, pkgName: String?): Boolean {
            var mPackageInfo: PackageInfo? = null
            if (context != null && pkgName != null) {
                // Only NameNotFoundException is caught here; any other exception from
                // getPackageInfo reaches the caller.
                try {
                    mPackageInfo = context.packageManager.getPackageInfo(
                        pkgName, 16384
                    )
                } catch (exception: PackageManager.NameNotFoundException) {
                }
            }
            return mPackageInfo != null
        }
    }
}
