/*
 * Lets the user choose how web content protection behaves: allowed, ask first or blocked. The
 * choice is kept as a string under "key_webview_protect_content_status" through the preference
 * provider. WebSettingsActivity reads the same key and default for its summary. initViews binds
 * the radio buttons, draws the stored state, then listens on the row containers. Each click
 * updates the radios directly and hands the preference write to s.b.a in a lambda.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;

/**
 * web content protection setting activity
 */
public class WebContentSettingActivity extends FastAppBaseActivity implements View.OnClickListener {
    private static final String TAG = "WebContentSettingActivity";

    private HwRadioButton allowRadio;
    private HwRadioButton askRadio;
    private HwRadioButton blockedRadio;

    /**
     * Sets all three buttons on every call, and each caller passes exactly one true, so exactly
     * one stays checked.
     */
    private void setRadioChecked(boolean isAllowChecked, boolean isAskChecked, boolean isBlockedChecked) {
        allowRadio.setChecked(isAllowChecked);
        askRadio.setChecked(isAskChecked);
        blockedRadio.setChecked(isBlockedChecked);
    }

    private void loadProtectStatus() {
        String value =
            FastAppPreferences.getInstance(this).getStringByProvider("key_webview_protect_content_status",
                "value_allowed");
        // Any unrecognised stored value shows allowed, matching the read default.
        switch (value) {
            case "value_allowed":
                setRadioChecked(true, false, false);
                break;
            case "value_blocked":
                setRadioChecked(false, false, true);
                break;
            case "value_ask_first":
                setRadioChecked(false, true, false);
                break;
            default:
                setRadioChecked(true, false, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The radio state changes here directly; the preference write is wrapped in a lambda
            // passed to s.b.a.
            case R.id.content_allow_container:
                setRadioChecked(true, false, false);
                com.huawei.android.hms.agent.common.s.b.a(() -> {
                    FastAppPreferences.getInstance(WebContentSettingActivity.this)
                        .putStringByProvider("key_webview_protect_content_status", "value_allowed");
                });
                break;
            case R.id.content_ask_container:
                setRadioChecked(false, true, false);
                com.huawei.android.hms.agent.common.s.b.a(() -> {
                    FastAppPreferences.getInstance(WebContentSettingActivity.this)
                        .putStringByProvider("key_webview_protect_content_status", "value_ask_first");
                });
                break;
            case R.id.content_blocked_container:
                setRadioChecked(false, false, true);
                com.huawei.android.hms.agent.common.s.b.a(() -> {
                    FastAppPreferences.getInstance(WebContentSettingActivity.this)
                        .putStringByProvider("key_webview_protect_content_status", "value_blocked");
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView()
            .setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
            R.color.appgallery_color_sub_background);

        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);
        try {
            // If the layout cannot be inflated, the screen finishes and returns before initViews,
            // so the radio fields are never touched.
            setContentView(R.layout.activity_web_content_setting);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "setContentView throw Exception\uff1a" + e.getMessage());
            finish();
            return;
        }
        initActionBar(R.string.web_settings_protect_content);
        initViews();
    }

    /**
     * binds the radio buttons and the click listeners of their containers
     */
    public void initViews() {
        // Clicks are taken on the containers, so a tap anywhere in a row selects that option.
        LinearLayout allowContainer = findViewById(R.id.content_allow_container);
        LinearLayout askContainer = findViewById(R.id.content_ask_container);
        LinearLayout blockedContainer = findViewById(R.id.content_blocked_container);

        allowRadio = findViewById(R.id.radio_allow);
        askRadio = findViewById(R.id.radio_ask);
        blockedRadio = findViewById(R.id.radio_blocked);

        // The radio fields must be bound before this call, because setRadioChecked uses all three.
        loadProtectStatus();

        allowContainer.setOnClickListener(this);
        askContainer.setOnClickListener(this);
        blockedContainer.setOnClickListener(this);
    }
}
