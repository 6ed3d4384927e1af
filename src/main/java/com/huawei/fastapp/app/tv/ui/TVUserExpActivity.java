/*
 * Shows a single switch for the user experience setting, stored by UserExpSwitchHelper. The
 * container gets focus for D-pad use, each click flips the stored value, and the check image is
 * redrawn from the stored value instead of from a local copy.
 */
package com.huawei.fastapp.app.tv.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.UserExpSwitchHelper;
import com.huawei.fastapp.app.BaseActivity;

/**
 * Provides UI for User experience settings.
 */
public class TVUserExpActivity extends BaseActivity {

    private ImageView switchImage;

    private LinearLayout switchContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_user_exp_main);
        switchImage = findViewById(R.id.tv_ue_switch);
        switchContainer = findViewById(R.id.tv_ue_switch_container);

        setupListeners();
    }

    private void setupListeners() {
        switchContainer.requestFocus();
        switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                boolean newState = !UserExpSwitchHelper.isUserExpSwitchOpened();
                // The new state is stored as the string "true" or "false".
                UserExpSwitchHelper.setUserExpSwitchOpened(String.valueOf(newState));
                updateSwitchState();
            }
        });
        // Shows the stored state as soon as the screen opens, before any click.
        updateSwitchState();
    }

    private void updateSwitchState() {
        Context context = getApplicationContext();
        boolean state = UserExpSwitchHelper.isUserExpSwitchOpened();
        switchImage.setImageResource(state ? R.drawable.check_on : R.drawable.check_off);
    }
}
