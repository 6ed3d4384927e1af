/*
 * Reports whether location is on. From API 28 it asks LocationManager.isLocationEnabled; on older
 * releases it counts location as on when either the network or the GPS provider is enabled.
 */
package com.huawei.fastapp;

import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

public final class LocationHelper {
    private LocationHelper() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isLocationServiceEnabled(@NonNull LocationManager locationManager) {
        if (Build.VERSION.SDK_INT >= 28) {
            return locationManager.isLocationEnabled();
        }
        return locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
