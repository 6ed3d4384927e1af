package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Package access helper, some package info can be accessed by this utils.
 *
 */
@KeepForSdk
public class PackageAccessHelper {

    private final Context context;

    public PackageAccessHelper(Context context) {
        this.context = context;
    }

    /**
     * checks if the caller has the specified permission.
     *
     * @param permission the permission to check
     * @return {@link PackageManager#PERMISSION_GRANTED} or
     * {@link PackageManager#PERMISSION_DENIED}.
     */
    @KeepForSdk
    public int checkSelfPermission(final String permission) {
        // Returns granted if the caller of the current IPC or this process holds the permission.
        // Outside an IPC, it checks only this process.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    /**
     * checks if the specified package has the specified permission.
     *
     * @param permission the permission to check
     * @param packageName the package to check
     * @return {@link PackageManager#PERMISSION_GRANTED} or
     * {@link PackageManager#PERMISSION_DENIED}.
     */
    @KeepForSdk
    public int checkPackagePermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * Retrieve the application info of a package.
     *
     * @param packageName The full name of an application.
     * @param flags       Additional option flags to modify the data returned.
     * @return the application info.
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found on the system.
     */
    @KeepForSdk
    public ApplicationInfo getApplicationInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Retrieve the label of {@code packageName}.
     *
     * @param packageName The full name of an application.
     * @return the label assigned to the package.
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found on the system.
     */
    @KeepForSdk
    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
        // Looks the package up with flags 0, then asks for its label. NameNotFoundException from
        // the lookup propagates.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Retrieve overall information about an application package that is installed on the
     * system.
     *
     * @param packageName The full name of an application.
     * @param flags       Additional option flags to modify the data returned.
     * @return the necessary information related to {@code packageName}.
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found on the system.
     */
    @KeepForSdk
    public PackageInfo getPackageInfo4(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Retrieve the names of the packages that are associated with a particular user ID.
     *
     * @param uid The uid whose packages are looked up.
     * @return the package names found, or {@code null} if none.
     */
    public final String[] getPackagesForUid2(final int uid) {
        return this.context.getPackageManager().getPackagesForUid(uid);
    }

    /**
     * Return if the calling app is an instant app.
     *
     * @return whether the calling app is an instant app.
     */
    @KeepForSdk
    public boolean isCallingAppInstant() {
        int callingUid = Binder.getCallingUid();
        // The calling uid equals the own uid outside a binder call or when this app calls itself.
        // In that case the local checker decides.
        if (callingUid == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp2(this.context);
        } else {
            if (com.google.android.gms.common.util.PlatformVersion.isAtLeastO()) {
                String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
                // If no package name resolves for the caller's uid, the result is false.
                if (nameForUid != null) {
                    return this.context.getPackageManager().isInstantApp(nameForUid);
                }
            }

            return false;
        }
    }

    /**
     * Retrieve the package info including signatures. The given flags are ignored;
     * flag 64 is always used.
     *
     * @param packageName The full name of an application.
     * @param flags       ignored.
     * @param userId      ignored.
     * @return the package info of {@code packageName}.
     * @throws PackageManager.NameNotFoundException if a package with the given name cannot be found on the system.
     */
    public final PackageInfo getSignaturePackageInfo(String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, 64);
    }

    /**
     * Checks whether the package belongs to the given uid.
     *
     * @param uid         The uid to check against.
     * @param packageName The application's package name to be checked.
     * @return {@code true} if the package belongs to {@code uid}, otherwise {@code false}.
     */
    @TargetApi(19)
    public final boolean checkPackageUid(int uid, String packageName) {
        // In this branch, checkPackage throws SecurityException when the package does not belong
        // to the uid, and that is mapped to false.
        if (com.google.android.gms.common.util.PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // The fallback scans the uid's packages for an exact name match. A null name or a null
            // package list gives false.
            String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
            if (packageName != null && packagesForUid != null) {
                for (int index = 0; index < packagesForUid.length; ++index) {
                    if (packageName.equals(packagesForUid[index])) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
