/*
 * Shows the trial mode main layout with cutout padding and the sub-background color. On API 23 and
 * above, when DeviceInfoUtil2's device check returns false, it also switches the status bar to
 * dark icons.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.weex.R;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The trial mode main activity.
 */
public class TrialModeMainActivity extends FastAppBaseActivity {
    private static final String TAG = "TrialModeMainActivity";

    /**
     * Initialization of the activity layout.
     */
    private void setupWindow() {
        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);
        setContentView(R.layout.activity_trial_mode_main);
        getWindow().getDecorView()
                .setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        View decorView = getWindow().getDecorView();
        // Existing system UI flags are kept and the light status bar flag is ORed in. That flag
        // exists only from API 23, hence the version check.
        int option = decorView.getSystemUiVisibility();

        FastLogUtils.d(TAG, "DeviceInfoUtil.isHuaweiRom() " + DeviceInfoUtil2.isHuaweiDevice());
        if (!DeviceInfoUtil2.isHuaweiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }
}
