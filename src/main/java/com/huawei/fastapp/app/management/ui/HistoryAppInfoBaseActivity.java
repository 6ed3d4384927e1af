/*
 * Shows one app's management details in an expandable list and keeps that list in step with a
 * PermissionManager controller. onCreate runs its steps in a fixed order: requestPopConfig, then
 * readIntent, then setupList, then refreshPermissions. readIntent copies the launching intent's
 * extras into fields, builds appInfo, calls loadAppData and creates the controller with this
 * activity as listener. setupList creates the adapter through the subclass's createAdapter. After
 * that, toggles and clear-data requests go from the adapter to the controller, keyed by the
 * package name from the intent, and permission lists, cache sizes and a remotely fetched pop text
 * are pushed into the adapter.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.IntegrateDataRequest;
import com.huawei.fastapp.PermissionManager;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.AppInfoUpdateListener;
import com.huawei.fastapp.api.permission.PermissionInfo;
import com.huawei.fastapp.app.FastAppPlainActivity;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.bean.AppPermissionInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

import java.util.List;
import java.util.Map;

public abstract class HistoryAppInfoBaseActivity extends FastAppPlainActivity
        implements AppInfoUpdateListener, AppManagementListAdapter.AppActionListener {
    public static final String EXTRA_APP_PACKAGE_NAME = "app_package_name";
    public static final String EXTRA_APP_ICON = "app_icon";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_APP_TYPE = "app_type";
    public static final String EXTRA_IS_PLUGIN = "is_plugin";
    public static final String PLUGIN_DESC = "plugin_desc";
    public static final String ENTRY = "entry";
    public static final String DETAIL_TYPE = "rpk_detail_type";
    public static final String SHOW_DETAIL_URL = "rpk_show_detail_url";
    public static final String EXEMPTION_TYPE = "rpk_exemption_type";
    public static final String RPK_URL = "rpk_url";
    public static final String OPEN_BY = "open_by";
    public static final String ICON_URL = "icon_url";
    private static final String TAG = "HistoryAppInfoActivity";
    /**
     * Shared by every instance. Its callback consumes every group click, so groups expanded in
     * setupList cannot be collapsed by tapping their headers.
     */
    private static ExpandableListView.OnGroupClickListener GROUP_CLICK_BLOCKER;
    protected AppPermissionInfo appInfo;
    private ExpandableListView expandList;
    private String packageName;
    private String appIcon;
    private String appName;
    private String appType;
    private boolean isPlugin;
    private String pluginDesc;
    private int detailType;
    private String showDetailUrl;
    private int exemptionType;
    private String rpkUrl;
    private String openBy;
    /**
     * Starts empty and changes only when a successful config response carries a value; the error
     * and failure callbacks push whatever it holds at that moment.
     */
    private String popText = "";
    /**
     * readIntent overwrites this with getStringExtra, which may yield null; setupList checks with
     * TextUtils.isEmpty, so both null and empty skip setActivityName.
     */
    private String entry = "";
    private String iconUrl;

    private AppManagementListAdapter adapter;
    private PermissionManager controller;

    static {
        GROUP_CLICK_BLOCKER = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                // Returning true tells ExpandableListView the click is handled, so it skips its
                // own expand or collapse of the group.
                return true;
            }
        };
    }

    /**
     * Needs both adapter and controller, so it can run only after readIntent and setupList. A
     * non-null iconUrl selects the summary header with that URL; otherwise the detail header uses
     * appIcon. It then asks the controller for the cache size and the permissions of packageName.
     */
    private void refreshPermissions() {
        if (iconUrl != null) {
            adapter.updateAppSummary(appName, iconUrl);
        } else {
            adapter.updateAppDetail(appName, appIcon);
        }
        controller.queryCacheSize(packageName);
        controller.loadPermissions(packageName);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent, or one whose extras fail to parse, every field keeps its default, but
        // appInfo and the controller are still created below.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            // no-op
        } else if (intent.hasExtra(EXTRA_APP_PACKAGE_NAME)) {
            this.packageName = intent.getStringExtra("app_package_name");
            this.appIcon = intent.getStringExtra("app_icon");
            this.appName = intent.getStringExtra("app_name");
            this.appType = intent.getStringExtra("app_type");
            this.isPlugin = intent.getBooleanExtra("is_plugin", false);
            this.pluginDesc = intent.getStringExtra("plugin_desc");
            this.detailType = intent.getIntExtra("rpk_detail_type", 0);
            this.showDetailUrl = intent.getStringExtra("rpk_show_detail_url");
            this.exemptionType = intent.getIntExtra("rpk_exemption_type", 0);
            this.exemptionType = intent.getIntExtra("rpk_exemption_type", 0);
            this.rpkUrl = intent.getStringExtra("rpk_url");
            this.openBy = intent.getStringExtra("open_by");
            this.iconUrl = intent.getStringExtra("icon_url");
            // Reports a manage event only when open_by equals "open_by_notification"; any other
            // value, or none, reports nothing.
            if (!TextUtils.isEmpty(this.openBy) && TextUtils.equals(this.openBy, "open_by_notification")) {
                OperationDataReporter.getInstance().reportAppManage2(this, this.packageName, "manage-notification");
            }
            this.entry = intent.getStringExtra("entry");
        }
        // Also reached on the no-op branch, in which case appInfo carries a null package name,
        // false and 0 values, and nulls.
        this.appInfo = new AppPermissionInfo(this.packageName);
        this.appInfo.setAppName(this.appType);
        this.appInfo.setSignature(this.pluginDesc);
        this.appInfo.setSystemApp(this.isPlugin);
        this.appInfo.setStatus(this.detailType);
        this.appInfo.setPrivacyUrl(this.showDetailUrl);
        this.appInfo.setMinPlatformVersion(this.exemptionType);
        this.appInfo.setCategory(this.rpkUrl);
        // Runs after appInfo is filled so subclasses can read it, but before the controller
        // exists, so loadAppData must not touch controller.
        loadAppData();
        controller = new PermissionManager(this);
        // Registers this activity as the listener; onDestroy undoes this with clearListener.
        controller.setListener(this);
    }

    private void setupList() {
        this.expandList = (ExpandableListView) this.findViewById(R.id.expand_lv);
        // A null drawable hides the default expand arrow.
        this.expandList.setGroupIndicator(null);
        // createAdapter must return non-null, because setActionListener is called on the result
        // straight away. It is called once per onCreate.
        adapter = createAdapter();
        adapter.setActionListener(this);
        if (!TextUtils.isEmpty(this.entry)) {
            if (null != adapter) {
                adapter.setActivityName(this.entry);
            }
        }
        this.expandList.setAdapter(adapter);
        expandList.setOnGroupClickListener(GROUP_CLICK_BLOCKER);
        // The group count comes from the adapter, so expansion has to follow setAdapter; because
        // GROUP_CLICK_BLOCKER stops taps, every group stays open.
        final int groupCount = adapter.getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            expandList.expandGroup(group);
        }
    }

    @Override
    public void onPermissions(List<PermissionInfo> list, Map<String, String> summaries) {
        adapter.updatePermissions(list, summaries);
    }

    @Override
    public void onProgress(long data, long cache) {
        adapter.updateCacheSizes(data, cache);
    }

    @Override
    public void onClearData(String type) {
        // "app_data" sends action 110 for packageName, and any other string sends 111. A null type
        // throws a NullPointerException here.
        if (type.equals("app_data")) {
            this.controller.performAction(packageName, 110);
        } else {
            this.controller.performAction(packageName, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SafeIntent wraps data, which is null when the finished screen returned no intent.
        SafeIntent safeIntent = new SafeIntent(data);
        // Cleared on every result, whatever the request code, so the adapter no longer treats the
        // location dialog as open.
        adapter.setLocationDialogOpen(false);
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            // Only request code 1 with RESULT_OK updates the location status; if the extra is
            // missing, 2 is used.
            int permissionLevel = safeIntent.getIntExtra("permissionLevel", 2);
            adapter.setLocationStatus(permissionLevel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 Navigation bar 的颜色
        ScreenUtils.setNavigationBarColor(this, R.color.appgallery_color_sub_background);
        //设置 Status bar 的颜色
        StatusBarUtils.setStatusAndNavColor(this, R.color.appgallery_color_sub_background, R.color.appgallery_color_sub_background);
        //适配刘海屏
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);

        setContentView(R.layout.activity_history_app_info);
        initActionBar(R.string.fastapp_manage_menu);
        FastLogUtils.d("HistoryAppInfoActivity", "-----result-----onCreate----->");
        // The callbacks of this request write into adapter, which setupList creates two steps
        // later, so they rely on the adapter existing by the time they are delivered.
        requestPopConfig();
        readIntent();
        setupList();
        refreshPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // controller is null only if onCreate failed before readIntent created it.
        if (controller != null) {
            controller.clearListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        // Home also finishes the screen, but the item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and also runs each time the screen returns to the foreground,
        // so the cache size and permissions are fetched again every time.
        controller.queryCacheSize(packageName);
        controller.loadPermissions(packageName);
    }

    @Override
    public void onPermissionToggled(String name, boolean enabled) {
        // Forwards a single permission switch change for this package to the controller.
        controller.updatePermissionOpen(packageName, name, enabled);
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Called from readIntent once appInfo is populated and before the controller is created.
     */
    abstract void loadAppData();

    /**
     * Called once from setupList; the result is the only list adapter and every callback writes
     * into it.
     */
    abstract AppManagementListAdapter createAdapter();

    public void requestPopConfig() {
        IntegrateDataRequest requestCallback = new IntegrateDataRequest(this);
        // Request id 1 is passed through to the callbacks as their long argument.
        requestCallback.requestIntegrateData(1L, new IntegrateDataRequest.IntegrateDataCallback<String>() {
            @Override
            public void onHttpError(long l, int i, @Nullable Throwable throwable) {
                FastLogUtils.d(TAG, "-----result----onHttpError------>" + i);
                adapter.setDetailPopStr(popText);
            }

            @Override
            public void onFailure(long l, int resultCode, String msg) {
                FastLogUtils.d(TAG, "-----result------onFail---->" + msg);
                adapter.setDetailPopStr(popText);
            }

            @Override
            public void onSuccess2(long requestId, String result) {
                FastLogUtils.d(TAG, "-----result-----onSuccess----->" + result);
                try {
                    JSONObject resultJson = JSON.parseObject(result);
                    // Each level is checked for null before going deeper. For example,
                    // {"appPopConfig":{"data":{"detailPopStr":"X"}}} sets popText to "X". Without
                    // "data" the previous popText is pushed unchanged, and with "data" but no
                    // "detailPopStr" the value becomes null.
                    if (resultJson != null && (resultJson.getJSONObject("appPopConfig") != null)
                            && (resultJson.getJSONObject("appPopConfig").getJSONObject("data") != null)) {
                        popText = resultJson.getJSONObject("appPopConfig").getJSONObject("data").getString("detailPopStr");
                    }
                    adapter.setDetailPopStr(popText);
                } catch (JSONException e) {
                    // A parse error skips setDetailPopStr, so the adapter keeps whatever pop text
                    // it had.
                    FastLogUtils.d(TAG, "JSONObject error");
                }
            }
        });
    }
}
