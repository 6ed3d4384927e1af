/*
 * Settings screen: sets the app bar title and hosts a SettingsFragment inside fl_container.
 */
package com.huawei.fastapp.app.tv.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseActivity;

public class TVSettingsActivity extends BaseActivity {
    /**
     * Both lookups are null-checked, so a layout without this app bar leaves the title unset.
     */
    private void initTitle() {
        RelativeLayout settingsTitle = (RelativeLayout) findViewById(R.id.hwappbarpattern_settings);
        if (settingsTitle != null) {
            TextView titleView = (TextView) settingsTitle.findViewById(R.id.hwappbarpattern_title);
            if (titleView != null) {
                titleView.setText(R.string.setting_menu);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        initTitle();
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // earlier one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            final SettingsFragment settingsFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, settingsFragment)
                    .show(settingsFragment)
                    .commit();
        }
    }
}
