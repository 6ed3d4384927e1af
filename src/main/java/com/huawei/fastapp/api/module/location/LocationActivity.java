/*
 * Hosts one location picker screen, chosen by the "type" intent extra. Callers start it through
 * the static starters, which put the JSON parameter in "data" and the type in the intent. The
 * callback variant first stores the JS callback in a static field. onCreate sets the layout and
 * theme, initializes the map SDK for known host packages, then builds the picker by reflection. It
 * hands the picker the callback, inserts the picker's view into the container and lets the picker
 * read the intent. Lifecycle events and results from activities it started are passed on to that
 * picker.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationPicker;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public final class LocationActivity extends Activity {
    public static final int REQUEST_CODE = 1000;
    /**
     * Static, so the starter, which runs before the activity exists, can pass the callback to the
     * instance created later. The value stays until the next call to
     * startLocationActivityWithCallback replaces it. A plain startLocationActivity call leaves it
     * unchanged.
     */
    private static JSCallback callback = null;
    /**
     * Null when the type is unknown or reflection fails; every lifecycle method checks for null
     * before calling it.
     */
    private LocationPicker locationHandler;

    /**
     * Acts only on API 19 and above. On 21 and above it adds system UI visibility and window
     * flags, sets the status bar color to 0 and paints the navigation bar with the emui_white
     * color. On 19 and 20 it sets window flags directly on the attributes.
     */
    private void setImmersiveWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView()
                        .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 1280);
                window.addFlags(1024);
                window.setStatusBarColor(0);
                window.setNavigationBarColor(getResources().getColor(R.color.emui_white));
            } else {
                // Translucent status bar and fullscreen on older devices.
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= 67109888;
                window.setAttributes(attrs);
            }
        }
    }

    private void createLocationView() {
        Intent intent = getIntent();
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e("LocationModule", "Get intent is null, will ignore the operations below.");
            return;
        }
        // A missing type defaults to 0, which has no LocationType entry, so the view is never
        // built. Type 1 gets the immersive window, and every other type gets the shared status bar
        // theme.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            setImmersiveWindow(this);
        } else {
            LocationUtils.setStatusBarTheme(this);
        }
        Class<? extends LocationPicker> locationClass = BaiduLocationUtils.getLocationClassByType(type);
        if (locationClass == null) {
            FastLogUtils.e("LocationModule", "Didn't find the instance of type: " + type);
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor on the picker class. If it
            // fails, the handler stays null and the activity stays open with an empty container.
            this.locationHandler = locationClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            FastLogUtils.e("LocationModule", "Create instance failed, " + e.getMessage());
        }
        if (this.locationHandler != null) {
            // The callback is set before createView and handleIntent, so both run with the stored
            // callback already in place.
            this.locationHandler.setCallback(callback);
            View view = this.locationHandler.createView(this, intent);
            if (view == null) {
                // When the picker returns no view there is nothing to show, so the activity
                // closes.
                finish();
                return;
            }
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_location_container);
            // -1 for both sizes is MATCH_PARENT, so the picker view fills the container.
            linearLayout.addView(view, new LinearLayout.LayoutParams(-1, -1));
            this.locationHandler.handleIntent(this, intent);
        }
    }

    public static void startLocationActivity(WXSDKInstance wxsdkInstance, String param, int type, int requestCode) {
        Context context = wxsdkInstance.getContext();
        FastLogUtils.i("LocationModule", "JsonString: " + param + "; type: " + type);
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("data", param);
        intent.putExtra("type", type);
        // Only an Activity context can start an activity for result. With any other context
        // nothing is launched and nothing is logged.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void startLocationActivityWithCallback(WXSDKInstance wxsdkInstance, String param, int type,
            int requestCode, JSCallback jsCallback) {
        // Stored before the launch so that createLocationView in the new activity can read it.
        callback = jsCallback;
        startLocationActivity(wxsdkInstance, param, type, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; cancelled or failed results are only logged.
        if (resultCode != -1) {
            FastLogUtils.e("LocationModule", "Result code is not OK.");
        } else if (data == null || CommonUtils.hasParseException(data)) {
            FastLogUtils.e("LocationModule", "Data is null.");
        } else if (requestCode == REQUEST_CODE && this.locationHandler != null) {
            try {
                // The "data" extra is read as a LocationBean, the same form SearchActivity returns
                // when an item is tapped. A bad cast ends in the catch below.
                LocationBean locationBean = (LocationBean) data.getParcelableExtra("data");
                this.locationHandler.onLocationSelected(locationBean);
            } catch (Exception e) {
                FastLogUtils.e("get value from intent exception");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Looks the system theme up by name. 0 means this device has no such theme, so the default
        // theme stays.
        int themeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeId != 0) {
            setTheme(themeId);
        }
        // The map SDK is only initialized inside the known host packages.
        String packageName = getApplicationContext().getPackageName();
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.huawei.fastapp.dev");
        } else if (InstalledPackageUtils.HOST_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName(InstalledPackageUtils.HOST_PACKAGE_NAME);
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.hihonor.fastapp");
        } else {
            FastLogUtils.e("Other case packageName : " + packageName);
        }
        // The coordinate type is set for every package, including ones that skipped
        // initialization, before the picker view is created.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        createLocationView();
    }

    @Override
    protected void onDestroy() {
        // The picker is released before the framework's own teardown runs.
        if (this.locationHandler != null) {
            this.locationHandler.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.locationHandler != null) {
            this.locationHandler.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.locationHandler != null) {
            this.locationHandler.onFinish();
        }
        super.onResume();
    }
}
