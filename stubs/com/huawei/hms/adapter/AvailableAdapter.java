// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.adapter.AvailableAdapter: checks HMS Core against a minimum version
// and offers its update (not offered here).
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;

public class AvailableAdapter {
    private final int minVersion;

    public AvailableAdapter(int minVersion) {
        this.minVersion = minVersion;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context, minVersion);
    }

    public boolean isUserResolvableError(int errorCode) {
        return HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode);
    }

    public void startResolution(Activity activity, AvailableCallBack callback) {
        if (callback != null) {
            callback.onComplete(isHuaweiMobileServicesAvailable(activity) == ConnectionResult.SUCCESS
                ? 0 : ConnectionResult.SERVICE_MISSING);
        }
    }

    public interface AvailableCallBack {
        void onComplete(int result);
    }
}
