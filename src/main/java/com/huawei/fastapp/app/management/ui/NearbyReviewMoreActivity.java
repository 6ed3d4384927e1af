/*
 * Form page for describing a plugin: it reads the plugin name from the "appName" extra, lets the
 * user type a description, and on the button tap wraps both in a PluginInfo shown by
 * PluginDescDialog.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * NearbyReviewMoreActivity
 * 调试页填写plugin描述的界面
 */
public class NearbyReviewMoreActivity extends FastAppBaseActivity {
    private static final String LOG_TAG = "NearbyReviewMoreActivity";
    private EditText pluginDescEdit;
    private String appName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView; a resource id of 0 means the platform has
        // no such style and the default theme stays.
        int styleId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (styleId != 0) {
            setTheme(styleId);
        }
        setContentView(R.layout.activity_nearby_more);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(com.huawei.fastapp.R.string.nearby_review));
        }

        pluginDescEdit = findViewById(R.id.et_plugin_desc);
        Intent mIntent = new SafeIntent(getIntent());
        // Stays null when the launching intent has no "appName" extra, and is passed to PluginInfo
        // as is.
        appName = mIntent.getStringExtra("appName");
    }

    /**
     * 触发插件描述dialog
     *
     * @param view view
     */
    public void onOpenPluginDesc(View view) {
        // The text is read at tap time, so the dialog shows the current contents; an empty field
        // gives an empty description.
        String input = pluginDescEdit.getText().toString();
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setPluginName(appName);
        pluginInfo.setPluginDescription(input);
        PluginDescDialog.showPluginDesc(this, pluginInfo);
    }
}
