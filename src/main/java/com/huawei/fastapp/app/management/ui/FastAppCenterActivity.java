/*
 * Hosts the app management fragment and handles debug launches. When the launching intent or a new
 * intent carries a port extra, the ip, port and device id are stored in preferences. DebugService
 * is started once the phone-state permission is held; a later port-bearing intent instead stops
 * and restarts the debug session. Permission is requested in onCreate, and its result either
 * starts the service or, on denial, closes the page. Back sends the user to the home screen rather
 * than finishing this activity.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dralenor.R;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.app.debug.DebugService;
import com.huawei.fastapp.inspector.debug.DebugManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

/**
 * Fast app center page
 */

public class FastAppCenterActivity extends BaseAppCenterActivity {
    /**
     * Tag used to find a fragment the fragment manager has already restored, so recreating the
     * activity does not add a second copy.
     */
    private static final String FRAGMENT_TAG_APP_MANAGER = "appManager";

    // Query the input parameter fastapp debug data in adb mode.
    private static final String EXTRA_PORT = "port";

    private static final int PERMISSION_REQUEST_CODE = 10;

    private AppManagerFragment appManagerFragment;

    /**
     * Set only by startDebugService; onNewIntent uses it to choose between starting the service
     * and restarting the session.
     */
    private boolean debugStarted = false;

    /**
     * The extra {@link #EXTRA_PORT} is used to check whether input parameters of fastapp debug data
     * are queried in adb mode.
     *
     * @param intent intent
     * @return true indicates input parameters of fastapp debug data are queried in adb mode,
     *         otherwise not.
     */
    private boolean hasPortExtra(Intent intent) {
        if (intent == null) {
            return false;
        }
        return intent.hasExtra(EXTRA_PORT);
    }

    /**
     * save the fastapp debug data to preference.
     * 1. {@link #EXTRA_PORT} is the most important key in mapping data, and all the key-values
     * are saved if it is present.
     *
     * @param intent The intent.
     */
    private void saveDebugArguments(Intent intent) {
        // ip and deviceId are read before the check and may be null; they are stored as given.
        String ip = intent.getStringExtra("ip");
        String deviceId = intent.getStringExtra("deviceId");
        if (hasPortExtra(intent)) {
            // The extra is known to be present here, so 8088 is used only when the port is not
            // stored as an int.
            int port = intent.getIntExtra(EXTRA_PORT, 8088);
            FastAppPreferences.getInstance(getApplicationContext()).putString2("debug_ip", ip);
            FastAppPreferences.getInstance(getApplicationContext()).putInt2("debug_port", port);
            FastAppPreferences.getInstance(getApplicationContext()).putString2("device_id", deviceId);
        }
    }

    private void initAppManagerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_APP_MANAGER);
        if (fragment instanceof AppManagerFragment) {
            appManagerFragment = (AppManagerFragment) fragment;
            FastLogUtils.d("BaseFastAppCenterActivity", "initView  appManagerFragment=" + appManagerFragment);
        }
        if (appManagerFragment == null) {
            // Created only if no fragment with the tag exists, so appManagerFragment is non-null
            // after this method runs, which onActivityResult relies on.
            appManagerFragment = AppManagerFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, appManagerFragment, FRAGMENT_TAG_APP_MANAGER)
                    .commit();
        }
    }

    private boolean requestPhonePermissions() {
        boolean phoneStateGranted = true;
        // Only phone state is checked, but both permissions are requested together. Returns false
        // whenever a request is shown; the outcome then arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FastAppCenterActivity.this,
                    new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"},
                    PERMISSION_REQUEST_CODE);
            phoneStateGranted = false;
        }

        return phoneStateGranted;
    }

    private void startDebugService() {
        debugStarted = true;
        startService(new Intent(this, DebugService.class));
    }

    @Override
    public HwBottomNavigationView getBottomNavigationView() {
        return null;
    }

    @Override
    public int getNavigationMenuId() {
        return 0;
    }

    public void onDebugReady() {
    }

    public void onDebugIntent(Intent intent) {
    }

    @Override
    protected void applyTheme() {
        // Tries the vendor theme first, then the device default light theme; if neither resolves,
        // getIdentifier gives 0 and no theme is set.
        int resId = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (0 == resId) {
            resId = Resources.getSystem()
                    .getIdentifier("@android:style/Theme.DeviceDefault.Light", null, null);
        }
        if (0 != resId) {
            setTheme(resId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appManagerFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(com.alibaba.weex.R.string.app_name_loader_v2);
        }
        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);

        setContentView(com.alibaba.weex.R.layout.act_manager);

        Intent intent = getIntent();
        // Debug arguments are saved before the permission request, so they are stored even if
        // permission is later denied.
        saveDebugArguments(intent);

        initAppManagerFragment();

        initNavigation();
        // The debug service starts here only when permission is already held and the intent has a
        // port; otherwise the permission callback decides.
        if (requestPhonePermissions()) {
            if (hasPortExtra(intent)) {
                startDebugService();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen instead of finishing, so this activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastLogUtils.d("BaseFastAppCenterActivity", "onNewIntent--->");
        if (hasPortExtra(intent)) {
            saveDebugArguments(intent);
            // The first port-bearing intent starts the service; once it has started, later ones
            // restart the session instead.
            if (!debugStarted) {
                startDebugService();
            } else {
                // restart the debug session with the updated arguments
                DebugManager.getInstance(getApplicationContext()).stop();
                DebugManager.getInstance(getApplicationContext()).start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, the phone-state permission, is checked, and the port is read
            // from the launching intent. Denial closes the page even when no debug port was given.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasPortExtra(getIntent())) {
                    startDebugService();
                }
            } else {
                finish();
            }
        }
    }
}
