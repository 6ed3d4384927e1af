/*
 * Serves as the web settings hub. Rows open the cookies and content protection screens, and a
 * third row asks before clearing stored web data. onResume rereads the cookies and content
 * protection preferences each time, so the summaries show changes made in those screens. Clearing
 * goes through WebStateCache, then deletes WebView data directories and cache entries whose names
 * depend on the API level.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.WebStateCache;
import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * web site setting activity
 *
 */
public class WebSettingsActivity extends FastAppBaseActivity {
    private static final String TAG = "WebSettingsActivity";

    private static final String WEBVIEW_PACKAGE = "org.chromium.android_webview";
    private static final String WEBVIEW_DIR = "webview";
    /**
     * On API 28 and above each name becomes "webview_" plus the name, e.g. "webview_launcher3".
     */
    private static final String[] CACHE_DIR_NAMES = new String[] {
            "fastapp", "launcher0", "launcher1", "launcher2", "launcher3", "launcher4", "launcher5", "h5"
    };

    private void showClearCacheDialog() {
        // The cancel button has no listener and only closes the dialog; clearing happens only from
        // the positive button.
        AlertDialogUtils.createAlertDialogBuilder(this)
                .setMessage(getString(R.string.web_settings_caches_and_cookies_dialog_v2))
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setPositiveButton(getString(R.string.clear),
                    (dialog, which) -> {
                        dialog.dismiss();
                        clearWebViewData();
                    })
                .create().show();
    }

    private void updateCookiesState() {
        TextView cookiesState = findViewById(R.id.llCookiesState);
        FastAppPreferences fastAppPreferences = FastAppPreferences.getInstance(this);
        boolean isAcceptCookies = fastAppPreferences.getBooleanByProvider(
            "key_webview_accept_cookies", true);
        boolean isThirdPartyCookiesBlocked = fastAppPreferences.getBooleanByProvider("key_webview_is_third_party_cookies_blocked", false);
        // Blocking cookies overrides the third-party flag. With the defaults of true and false, a
        // fresh install shows allowed.
        if (isAcceptCookies) {
            cookiesState.setText(isThirdPartyCookiesBlocked
                ? R.string.web_settings_except_third_party
                : R.string.web_settings_allow);
        } else {
            cookiesState.setText(R.string.web_settings_blocked);
        }
    }

    private void updateWebContentState() {
        String value =
            FastAppPreferences.getInstance(this).getStringByProvider("key_webview_protect_content_status",
                "value_allowed");
        TextView textView = findViewById(R.id.llWebContentState);

        int id;
        // Unknown or missing values show allowed, the same default WebContentSettingActivity uses.
        switch (value) {
            case "value_blocked":
                id = R.string.web_settings_blocked;
                break;
            case "value_ask_first":
                id = R.string.web_settings_ask_first;
                break;
            case "value_allowed":
            default:
                id = R.string.web_settings_allow;
                break;
        }
        textView.setText(id);
    }

    private void clearWebViewData() {
        WebStateCache.clearAllStates(WebSettingsActivity.this);

        // Example on API 28+: "h5" removes the "webview_h5" and "hws_webview_h5" directories and
        // any cache entry named "webview_h5". Below 28, only the "webview" directories and the
        // cache entries named after the WebView package or "WebView" are removed.
        if (Build.VERSION.SDK_INT >= 28) { // Build.VERSION_CODES.P
            for (String name : CACHE_DIR_NAMES) {
                String dirName = "webview_" + name;
                deleteWebViewDir(dirName);
                deleteCacheFile(dirName);
            }
        } else {
            deleteWebViewDir(WEBVIEW_DIR);
            deleteCacheFile(WEBVIEW_PACKAGE);
            deleteCacheFile("WebView");
        }
    }

    private void deleteCacheFile(String parentDirName) {
        File cacheDir = getCacheDir();
        if (cacheDir == null) {
            return;
        }
        File[] cacheFiles = cacheDir.listFiles();
        // listFiles returns null when the directory cannot be listed; nothing is deleted in that
        // case.
        if (cacheFiles == null) {
            return;
        }

        for (File cacheFile : cacheFiles) {
            // Only top-level entries whose name matches exactly are passed to
            // FileStorageHelper.deleteGeneralFile.
            if (cacheFile.getName().equals(parentDirName)) {
                FastLogUtils.d(TAG, "delete " + cacheFile.getName());
                FileStorageHelper.deleteGeneralFile(cacheFile);
            }
        }
    }

    private void deleteWebViewDir(String parentDirName) {
        String shadowDirName = "hws_" + parentDirName;
        // getDir creates the directory when it is missing, so the delete below runs even if
        // nothing was stored. Each name also has an "hws_" prefixed twin, which is removed along
        // with it.
        File parentDir = getDir(parentDirName, Context.MODE_PRIVATE);
        File shadowDir = getDir(shadowDirName, Context.MODE_PRIVATE);
        FastLogUtils.d(TAG, "delete " + parentDir.getName() + "   " + shadowDir.getName());
        FileStorageHelper.deleteGeneralFile(parentDir);
        FileStorageHelper.deleteGeneralFile(shadowDir);
    }

    private void initClickListeners() {
        LinearLayout cookiesSettings = findViewById(R.id.llCookiesSettings);
        LinearLayout clearAll = findViewById(R.id.llClearAll);
        LinearLayout webContentSetLayout = findViewById(R.id.llWebContentSet);

        cookiesSettings.setOnClickListener(v -> startActivity(new Intent(WebSettingsActivity.this,
            CookiesSettingsActivity.class)));

        webContentSetLayout.setOnClickListener(v -> startActivity(new Intent(WebSettingsActivity.this,
            WebContentSettingActivity.class)));

        clearAll.setOnClickListener(v -> showClearCacheDialog());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView()
                .setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
                R.color.appgallery_color_sub_background);

        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);
        try {
            setContentView(R.layout.activity_web_settings);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "setContentView throw Exception\uff1a" + e.getMessage());
            finish();
            return;
        }

        initActionBar(R.string.web_settings_title);
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so values changed in the child screens appear when
        // the user returns.
        updateWebContentState();
        updateCookiesState();
    }
}
