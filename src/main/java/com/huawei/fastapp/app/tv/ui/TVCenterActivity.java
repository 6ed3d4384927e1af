/*
 * Opens the TV app management center: it records where the center was opened from, hosts the app
 * list fragment and sets up an app bar whose button opens TVSettingsActivity. On a fresh start the
 * list fragment is added hidden under APP_LIST_TAG and then shown by a second transaction. After
 * recreation the fragment is found again by that tag and shown.
 */
package com.huawei.fastapp.app.tv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseActivity;
import com.huawei.fastapp.app.management.center.AppCenterManager;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger;
import com.huawei.uikit.tv.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.tv.hwtextview.widget.HwTextView;

public class TVCenterActivity extends BaseActivity {
    public static final String ACTION_SHORTCUT = "com.huawei.fastapp.app.manager.action.SHORTCUT";
    public static final String ACTION_MANAGER = "com.huawei.fastapp.ACTION_MANAGER";
    public static final String ACTION_ADD_SHORTCUT = "com.huawei.fastapp.INTENT_ADD_SHORT_CUT";
    private static final String TAG = "TVCenterActivity";
    private static final String APP_LIST_TAG = "app_list";
    private static final String APP_SETTINGS_TAG = "app_settings";
    private static final String EXTRA_CHANNEL = "channel";
    /**
     * Either recovered by APP_LIST_TAG after recreation or created in onCreate on a fresh start.
     */
    AppListFragment appListFragment;

    /**
     * A channel extra wins over the action. With no extra, ACTION_SHORTCUT maps to "shortcut"; for
     * example, a shortcut intent without a channel records "shortcut". Any other intent leaves
     * channel null, and nothing is recorded.
     */
    private void handleIntent(Intent intent) {
        String channel = null;
        if (intent.hasExtra(EXTRA_CHANNEL)) {
            channel = intent.getStringExtra(EXTRA_CHANNEL);
        } else if (ACTION_SHORTCUT.equals(intent.getAction())) {
            channel = "shortcut";
        } else {
            Logger.info(TAG, "to do");
        }
        Logger.info(TAG, "app center open source:" + channel);
        if (channel != null) {
            AppCenterManager.getInstance().recordOpenSource(this, channel);
        }
    }

    private void showAppListFragment() {
        getSupportFragmentManager().beginTransaction().show(appListFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout fails to inflate, the error is logged and onCreate returns with no content
        // or fragment, while the activity stays open.
        try {
            setContentView(R.layout.tv_activity_main);
        } catch (InflateException e) {
            Logger.error(TAG, e.getMessage());
            return;
        }
        Intent intent = getIntent();
        if (intent == null || IntentUtils.isInvalid(intent)) {
            finish();
            return;
        }
        handleIntent(intent);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction;
        // On recreation the fragment manager has already restored the list fragment, so it is
        // looked up instead of adding a second copy.
        if (savedInstanceState != null) {
            Fragment fragment = supportFragmentManager.findFragmentByTag(APP_LIST_TAG);
            if (fragment instanceof AppListFragment) {
                appListFragment = (AppListFragment) fragment;
            }
            transaction = supportFragmentManager.beginTransaction().show(appListFragment);
        } else {
            // A fresh fragment is added hidden, and showAppListFragment then reveals it in a
            // separate transaction.
            appListFragment = new AppListFragment();
            transaction = supportFragmentManager.beginTransaction().add(R.id.tv_body_container, appListFragment, APP_LIST_TAG)
                .hide(appListFragment);
        }
        transaction.commit();
        showAppListFragment();

        HwImageButton settingButton = (HwImageButton) findViewById(R.id.hwappbarpattern_imagebutton1);
        HwTextView title = (HwTextView) findViewById(R.id.hwappbarpattern_title);
        title.setText(getResources().getString(R.string.fast_app_manage_center));
        settingButton.setImageResource(R.drawable.ic_appbar_setting);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TVCenterActivity.this, TVSettingsActivity.class));
            }
        });
    }
}
