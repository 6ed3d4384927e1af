/*
 * Debug screen for loading a local rpk file as a plugin and previewing it in SceneReviewFragment.
 * A chosen path is shown in a text view and saved to preferences as the last path. That path also
 * reaches the fragment as its "rpkPath" argument. Loading waits for storage permission; if
 * permission must be asked for, onRequestPermissionsResult retries with rpkPath. Each new load or
 * reset first removes the fragment currently shown. On back or destroy, mock location is cleared
 * and Wi-Fi simulation is turned off.
 */
package com.huawei.fastapp.app.management.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentTransaction;

import com.dralenor.R;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.geolocation.location.LocationConcurrencyManager;
import com.huawei.fastapp.api.module.wifi.WifiConcurrentMgr;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Arrays;

/**
 * NearbyReviewActivity
 * rpk调试页，用于添加plugin，设置模拟定位和模拟wifi
 */
public class NearbyReviewActivity extends FastAppBaseActivity {
    private static final String LOG_TAG = "NearbyReviewActivity";
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 292;

    /**
     * Shows the loaded plugin path; hidden and emptied when the plugin is removed or simulation is
     * reset.
     */
    private TextView localLoaderResultView;
    /**
     * Last path passed in or restored; reused after a permission grant and after a simulation
     * reset.
     */
    private String rpkPath;
    /**
     * The fragment most recently added; it must be removed before another is added, so two
     * previews do not stack in the content container.
     */
    private SceneReviewFragment sceneFragment;

    // 存储权限检查
    @SuppressLint("WrongConstant")
    private boolean checkStoragePermission() {
        // Requests the permission and returns false when it is missing; the answer arrives in
        // onRequestPermissionsResult with code 292, which then loads rpkPath.
        if (PermissionChecker.checkSelfPermission(NearbyReviewActivity.this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                NearbyReviewActivity.this,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }

    private void initSceneFragment(String appPath) {
        FastLogUtils.d(LOG_TAG, "init(),rpkPath : " + appPath);
        // An empty path does nothing: the view, preferences and fragment stay as they are.
        if (!TextUtils.isEmpty(appPath)) {
            this.rpkPath = appPath;
            localLoaderResultView.setVisibility(View.VISIBLE);
            localLoaderResultView.setText(appPath);

            // Saving here lets a later onCreate with no "appPath" extra restore the same plugin.
            FastAppPreferences.getInstance(this).putString2("key_loader_plugin_last_path", appPath);

            sceneFragment = new SceneReviewFragment();
            Bundle args = new Bundle();
            args.putString("rpkPath", appPath);
            sceneFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, sceneFragment,
                "SceneFragment");
            transaction.commit();
        }
    }

    /**
     * 添加plugin，选择本地rpk文件
     *
     * @param view view
     */
    public void onClickAddPlugin(View view) {
        FastLogUtils.d(LOG_TAG, "onClickLocalLoader()");
        // Picks any file type; the result returns to onActivityResult under request code 9.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        CommonUtils.startActivityForResult(this, intent, 9);
        // The current preview is cleared right away, before the picker returns, so cancelling the
        // pick leaves no fragment while the saved path is kept.
        localLoaderResultView.setText("");
        if (sceneFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(sceneFragment);
            transaction.commit();
        }
    }

    /**
     * 删除plugin
     *
     * @param view view
     */
    public void onClickRemovePlugin(View view) {
        localLoaderResultView.setText("");
        localLoaderResultView.setVisibility(View.GONE);
        if (sceneFragment != null) {
            // openAppPlugin is called before the fragment is removed, while it is still attached.
            sceneFragment.openAppPlugin();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(sceneFragment);
            transaction.commit();
        }
        // 清除保存的plugin的路径
        FastAppPreferences.getInstance(this).putString2("key_loader_plugin_last_path", "");
    }

    public static final String LOCATION_SIMULATION_KEY = "location_simulation";

    /**
     * Result code for the reset flow; in onActivityResult it turns Wi-Fi simulation back on and
     * rebuilds the preview from rpkPath.
     */
    public static final int REQUEST_CODE_RESET_SIMULATION = 291;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int styleId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (styleId != 0) {
            setTheme(styleId);
        }
        // The theme is set before setContentView so the layout inflates with it; getIdentifier
        // returns 0 when the style is missing.
        setContentView(com.alibaba.weex.R.layout.activity_nearby);
        localLoaderResultView = findViewById(com.alibaba.weex.R.id.local_loader_result);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(com.huawei.fastapp.R.string.nearby_review));
        }
        Intent mIntent = new SafeIntent(getIntent());
        // An explicit "appPath" extra wins; otherwise the last saved path is used, which is ""
        // after onClickRemovePlugin.
        rpkPath = mIntent.getStringExtra("appPath");
        if (TextUtils.isEmpty(rpkPath)) {
            rpkPath = FastAppPreferences.getInstance(this)
                .getString("key_loader_plugin_last_path", "");
        }

        if (checkStoragePermission()) {
            initSceneFragment(rpkPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent mIntent = null;
        if (data != null) {
            mIntent = new SafeIntent(data);
        }
        FastLogUtils.d(LOG_TAG, "onActivityResult()" + ",requestCode=" + requestCode
            + ", resultCode="
            + resultCode);

        // Only a result with code -1 and a parsable data intent is handled; anything else is
        // ignored.
        if (resultCode == -1 && mIntent != null && !CommonUtils.hasParseException(mIntent)) {
            if (requestCode == 9) {
                // 选取plugin文件
                Uri uri = mIntent.getData();
                if (uri == null) {
                    return;
                }

                String path = uri.toString();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                if (path.startsWith("content://")) {
                    path = "file://" + FileUriUtils.getPathFromUri(uri, NearbyReviewActivity.this);
                }
                initSceneFragment(path);
            } else if (requestCode == REQUEST_CODE_RESET_SIMULATION) {
                WifiConcurrentMgr.getInstance().setSimulation(true);
                localLoaderResultView.setText("");
                localLoaderResultView.setVisibility(View.GONE);
                if (sceneFragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(sceneFragment).commit();
                }
                // The fragment is recreated from the remembered rpkPath, so the preview restarts
                // with simulation on.
                initSceneFragment(rpkPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mock location and Wi-Fi simulation are global singletons, so they are reset on leaving;
        // onDestroy repeats this for exits that do not go through back.
        LocationConcurrencyManager.getInstance().setMockLocation(null);
        WifiConcurrentMgr.getInstance().setSimulation(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationConcurrencyManager.getInstance().setMockLocation(null);
        WifiConcurrentMgr.getInstance().setSimulation(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastLogUtils.d(LOG_TAG,
            "onRequestPermissionsResult()," + "requestCode=" + requestCode + ",permissions:"
                + Arrays.toString(permissions) + ",grantResults:" + Arrays
                .toString(grantResults));
        if (REQUEST_CODE_STORAGE_PERMISSION != requestCode) {
            return;
        }
        // Any denied entry stops loading; an empty grantResults array passes the loop and loads
        // rpkPath.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        initSceneFragment(rpkPath);
    }
}
