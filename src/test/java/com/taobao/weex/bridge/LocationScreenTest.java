/*
 * Drives chooseLocation from a loader's page through to the callback. A Robolectric shadow
 * replaces Geocoder with a fixed list of places. The test calls the module by name, opens the
 * screen from the intent it started, and waits for the geocoder rows. It then searches a name on
 * the search screen and picks a row. Last, it delivers the screen's result back to the loader by
 * hand and reads the payload that the callback receives.
 */
package com.taobao.weex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.location.LocationActivity;
import com.huawei.fastapp.api.module.location.SearchActivity;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * system.geolocation chooseLocation, called by name for the page of a package run to the loader
 * screen: the location screen opens with its search bar and the places the device's geocoder
 * finds around the given point, its search bar finds places by name, and the place picked there
 * reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationScreenTest.DeviceGeocoder.class)
public class LocationScreenTest {
    /** The device's geocoder: the places this test puts around any point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the shadow instances and the test share it; the test fills it before the
         * screen asks for places.
         */
        static final List<Address> PLACES = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the point and returns places in list order; Math.min keeps subList in range
            // when maxResults is larger than the list.
            return PLACES.subList(0, Math.min(maxResults, PLACES.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES) {
                // A place matches when the query contains the first word of its name: "Harbour"
                // matches "Harbour Library" but not "Hill Station".
                if (name.contains(place.getFeatureName().split(" ")[0])) {
                    found.add(place);
                }
            }
            return found;
        }
    }

    /**
     * Every place gets the same locality and locale; only name, street and coordinates differ.
     */
    private static Address place(String name, String street, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, street);
        address.setLocality("Shenzhen");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Test
    public void thePlacePickedOnTheLocationScreenReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceGeocoder.PLACES.add(place("Harbour Library", "1 Bay Road", 22.52, 113.93));
        // List order decides row order on the screen, so Hill Station becomes row index 1.
        DeviceGeocoder.PLACES.add(place("Hill Station", "8 Peak Street", 22.53, 113.94));
        BaseLoaderActivity loader = Host.runPackage("com.example.where", "Where");
        // Grants both location permissions at system level and also saves fine location for the
        // package through the app's own permission store.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new DynamicPermissionManager(app).savePermission("com.example.where", "ACCESS_FINE_LOCATION", 1);

        JSONObject around = new JSONObject();
        around.put("latitude", 22.52);
        around.put("longitude", 113.93);
        around.put("coordType", "gcj02");
        ModuleCallTest.CollectingCallback callback = new ModuleCallTest.CollectingCallback();
        // The call is made by module and method name on the loader's instance id, with the point
        // and the callback as arguments.
        WXBridgeManager.getInstance().callModuleMethod(loader.getInstance().getInstanceId(),
                "system.geolocation", "chooseLocation", ModuleCallTest.args(around, callback));
        // Runs the work posted to the main looper, which is where the location screen gets
        // started.
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and the
        // geocoder request exist.
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.locationSearchContainer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.svHwSearchView).getVisibility());
        ViewGroup picker = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_location_container)).getChildAt(0);
        // The geocoder rows are taken from their place in the view tree: the second child of the
        // first child in the container.
        RecyclerView rows = (RecyclerView) picker.getChildAt(1);
        // the device's geocoder answers off the main thread, the rows show on it
        for (int i = 0; i < 200 && rows.getChildCount() < 2; i++) {
            // The loop is capped at 200 rounds of 10 ms, about two seconds.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Row 1 holds the second geocoder place, so it must read Hill Station.
        assertEquals("Hill Station", ((TextView) rows.getChildAt(1).findViewById(R.id.item_text_name)).getText().toString());

        // the search bar opens the place search: a name typed there lists the places found, and the
        // one picked comes back
        screen.findViewById(R.id.search_src_text).performClick();
        // The click on the search text starts the search screen for a result, and that screen is
        // built from the intent it sent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((SearchView) search.findViewById(R.id.svHwSearchView)).setQuery("Harbour", false);
        RecyclerView found = search.findViewById(R.id.rv_search_list);
        for (int i = 0; i < 200 && found.getChildCount() < 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // "Harbour" matches only Harbour Library, so the first row found is that place.
        found.getChildAt(0).performClick();
        // The search screen sets its result right away, with the picked place as a LocationBean
        // under "data".
        assertEquals("Harbour Library", ((LocationBean) shadowOf(search).getResultIntent().getParcelableExtra("data")).getName());
        // Picking row 1 and confirming sets the screen's own result to Hill Station, which is the
        // value checked at the end.
        rows.getChildAt(1).performClick();
        screen.findViewById(R.id.confirmBtn).performClick();
        assertTrue(screen.isFinishing());

        // Robolectric does not route an activity result back on its own, so the screen's code and
        // intent are handed to the loader here.
        shadowOf(loader).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // nextData idles the main looper between polls until the callback has delivered something.
        Result.Payload picked = (Result.Payload) callback.nextData();
        assertEquals("success", picked.getMethod());
        LocationBean place = (LocationBean) picked.getArguments()[0];
        assertEquals("Hill Station", place.getName());
        assertEquals("8 Peak Street", place.getAddress());
        assertEquals(22.53, place.getLatitude(), 1e-9);
    }
}
