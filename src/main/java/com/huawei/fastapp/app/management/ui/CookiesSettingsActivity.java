/*
 * Lets the user turn WebView cookies on or off and block third-party cookies, keeping both choices
 * as provider-backed booleans in FastAppPreferences. initViews reads the saved values (accept
 * defaults to true, block to false), sets the switch and check box, and shows the third-party row
 * only while cookies are accepted. Flipping the switch stores the value, sends it through
 * MainToChildMsgSender and applies it to CookieManager. Ticking the check box only stores its
 * value. onCreate prepares the window and calls initViews only if the layout inflated.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.MainToChildMsgSender;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Settings page for WebView cookies.
 */
public class CookiesSettingsActivity extends FastAppBaseActivity {
    private static final String TAG="CookiesSettingsActivity";

    private LinearLayout thirdPartyCookiesLayout;

    private TextView cookiesDivider;

    /**
     * The divider and the third-party row always share one visibility, tied to whether cookies are
     * accepted.
     */
    private void setThirdPartyVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        cookiesDivider.setVisibility(visibility);
        thirdPartyCookiesLayout.setVisibility(visibility);
    }

    private void initViews() {
        LinearLayout cookiesSwitchLayout = (LinearLayout) findViewById(R.id.ll_cookies_switch);
        thirdPartyCookiesLayout = (LinearLayout) findViewById(R.id.ll_third_party_cookies);
        cookiesDivider = (TextView) findViewById(R.id.cookies_item_diveder);
        ScreenUiHelper.setViewLayoutPadding(cookiesSwitchLayout);
        ScreenUiHelper.setViewLayoutPadding(thirdPartyCookiesLayout);
        boolean isAcceptCookies = FastAppPreferences
            .getInstance(this)
            .getBooleanByProvider("key_webview_accept_cookies", true);
        boolean isThirdPartyCookiesBlocked = FastAppPreferences
            .getInstance(this)
            .getBooleanByProvider("key_webview_is_third_party_cookies_blocked", false);
        HwSwitch cookiesSwitch = (HwSwitch) findViewById(R.id.switch_cookies);
        CheckBox cookiesCheckBox = (HwCheckBox) findViewById(R.id.check_block);
        cookiesSwitch.setChecked(isAcceptCookies);
        cookiesCheckBox.setChecked(isThirdPartyCookiesBlocked);
        // These initial setChecked calls happen before the listeners are attached, so they trigger
        // no listener and write nothing.
        setThirdPartyVisible(isAcceptCookies);
        cookiesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The visibility change happens directly in the listener. The stored value, the
            // message and the CookieManager update go into a runnable handed to s.b.a.
            setThirdPartyVisible(isChecked);
            Runnable runnable = () -> {
                FastAppPreferences.getInstance(this)
                    .putBooleanByProvider("key_webview_accept_cookies", isChecked);
                FastLogUtils.d(TAG, "onCheckedChanged: switchStatus = " + isChecked);
                MainToChildMsgSender.sendCookiesToggleMsg(CookiesSettingsActivity.this, isChecked);
                updateWebSettings(isChecked);
            };
            com.huawei.android.hms.agent.common.s.b.a(runnable);
        });
        // Only the stored flag changes here: no message is sent and CookieManager is not touched.
        cookiesCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Runnable runnable = () -> {
                FastAppPreferences.getInstance(this)
                    .putBooleanByProvider("key_webview_is_third_party_cookies_blocked", isChecked);
                FastLogUtils.d(TAG, "onCheckedChanged: checkBoxStatus = " + isChecked);
            };
            com.huawei.android.hms.agent.common.s.b.a(runnable);
        });
    }

    /**
     * Static, so it needs no activity instance. Any exception from getting or updating
     * CookieManager is logged instead of propagating, and the debug log below runs either way.
     */
    public static void updateWebSettings(boolean isAcceptCookie) {
        try {
            CookieManager.getInstance().setAcceptCookie(isAcceptCookie);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "updateWebSettings: CookieManager.getInstance() Exception");
        }
        FastLogUtils.d(TAG, "updateWebSettings: isAcceptCookie = " + isAcceptCookie);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg, R.color.appgallery_color_sub_background);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);
        // If inflation fails, the activity finishes and returns before initActionBar and
        // initViews, which would otherwise look up views from a layout that was never set.
        try {
            setContentView(R.layout.activity_cookies_settings);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "setContentView throw Exception：" + e.getMessage());
            finish();
            return;
        }
        initActionBar(R.string.web_settings_cookie);
        initViews();
    }
}
