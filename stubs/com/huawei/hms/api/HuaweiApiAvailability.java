// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.api.HuaweiApiAvailability: whether HMS Core is installed and usable.
// It looks the package up; on a plain device it is missing, which the user cannot resolve from here.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return isHuaweiMobileServicesAvailable(context, 0);
    }

    public int isHuaweiMobileServicesAvailable(Context context, int minVersion) {
        if (context == null) {
            return ConnectionResult.SERVICE_MISSING;
        }
        HMSPackageManager manager = HMSPackageManager.getInstance(context);
        PackageManagerHelper.PackageStates states = manager.getHMSPackageStates();
        if (states == PackageManagerHelper.PackageStates.NOT_INSTALLED) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (states == PackageManagerHelper.PackageStates.DISABLED) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return manager.getHmsVersionCode() >= minVersion ? ConnectionResult.SUCCESS
            : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /** Installing or updating HMS Core is not offered here. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        // nothing can be resolved: see isUserResolvableError
    }
}
