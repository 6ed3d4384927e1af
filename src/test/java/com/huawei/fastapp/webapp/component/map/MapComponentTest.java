/*
 * Enables the GPS provider, stores a permission entry for the app's package, builds a map
 * component and calls `showUserLocation`. It then reads the last runtime-permission request made
 * on the activity and checks which permissions were asked for, and in what order.
 */
package com.huawei.fastapp.webapp.component.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.page.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Showing the user's location, when the app was allowed it but the device has not yet granted it, asks the device for location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapComponentTest {
    @Test
    public void showUserLocationAsksForLocationPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GPS is turned on in the shadow LocationManager, so a disabled provider is not what the
        // outcome depends on.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppInstance app = AppInstance.createInstance(activity, "map", null);
        // This package name must match the one passed to `savePermission` below.
        app.getPageState().setPackageName("com.example.map");
        // The stored entry covers only fine location for this package.
        new DynamicPermissionManager(activity).savePermission("com.example.map", "ACCESS_FINE_LOCATION", 1);
        MapComponent map = new MapComponent(activity, MapComponent.MapProvider.BAIDU, null, app);

        map.showUserLocation();

        // Both fine and coarse location are expected in one request, fine first, since the list
        // comparison is order-sensitive.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
