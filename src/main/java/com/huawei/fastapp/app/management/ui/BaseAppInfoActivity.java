/*
 * Shows an app's information page. It reads app details from the launching Intent into fields and
 * an AppPermissionBean, then builds an ExpandableListView whose adapter a subclass supplies and
 * whose groups all stay open. A DeletableHistoryManager loads the app's permissions and sizes and
 * reports back through the HistoryListener callbacks, which forward the results to the adapter.
 * Adapter switch and click events go the other way, to the manager, keyed by the package name.
 * onCreate must read extras before building the list, and build the list before refreshing data,
 * because each step uses objects the previous one creates.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.api.permission.PermissionItem;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.card.manager.DeletableHistoryManager;
import com.huawei.fastapp.app.card.manager.HistoryListener;
import com.huawei.fastapp.app.management.bean.AppPermissionBean;
import com.huawei.fastapp.app.search.SearchCommonHttpRequest;
import com.huawei.fastapp.app.util.notch.DisplayCutoutWatcher;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.List;
import java.util.Map;

/**
 * 应用信息页
 */
public abstract class BaseAppInfoActivity extends BaseFastAppActivity implements HistoryListener, AppExpandableListAdapter.PermissionChangeListener {
    public static final String EXTRA_APP_PACKAGE_NAME = "app_package_name";
    public static final String EXTRA_APP_ICON = "app_icon";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_APP_TYPE = "app_type";
    public static final String EXTRA_IS_PLUGIN = "is_plugin";
    public static final String EXTRA_PLUGIN_DESC = "plugin_desc";
    public static final String EXTRA_RPK_DETAIL_TYPE = "rpk_detail_type";
    public static final String EXTRA_RPK_SHOW_DETAIL_URL = "rpk_show_detail_url";
    public static final String EXTRA_RPK_EXEMPTION_TYPE = "rpk_exemption_type";
    public static final String EXTRA_RPK_URL = "rpk_url";
    private static final String TAG = "HistoryAppInfoActivity";

    /**
     * Returning true marks every group click as handled, so a tap never collapses or expands a
     * group; together with the expand loop in initExpandableList, all groups stay open.
     */
    private static ExpandableListView.OnGroupClickListener CONSUME_GROUP_CLICK = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };
    private String packageName;
    private String iconUrl;
    private String appName;
    private String appType;
    private boolean isPlugin;
    private String pluginDesc;
    private int rpkDetailType;
    private String rpkShowDetailUrl;
    private int rpkExemptionType;
    private String rpkUrl;
    private ExpandableListView expandableList;
    private DeletableHistoryManager dataHelper;
    private AppExpandableListAdapter adapter;
    protected AppPermissionBean appInfo;
    /**
     * Starts as an empty string, so the adapter receives "" rather than null when the config
     * request fails or lacks the expected nodes.
     */
    private String detailPopText = "";

    /**
     * Pushes the name and icon to the adapter at once, then asks the manager to load data; the
     * results arrive later through onPermissionsChanged and onUsageChanged. Needs both adapter and
     * dataHelper, so it runs after readIntentExtras and initExpandableList.
     */
    private void refreshAppData() {
        adapter.updateAppInfo(appName, iconUrl);
        dataHelper.loadPermissions(packageName);
        dataHelper.loadCacheSizes(packageName);
    }

    /**
     * Extras are read only when the Intent exists, passes IntentUtils.isInvalid and carries a
     * package name. Otherwise every field keeps its default (null strings, false, 0), and the bean
     * is built from those defaults.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!IntentUtils.isInvalid(intent)) {
                if (intent.hasExtra(EXTRA_APP_PACKAGE_NAME)) {
                    packageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
                    iconUrl = intent.getStringExtra(EXTRA_APP_ICON);
                    appName = intent.getStringExtra(EXTRA_APP_NAME);
                    appType = intent.getStringExtra(EXTRA_APP_TYPE);

                    isPlugin = intent.getBooleanExtra(EXTRA_IS_PLUGIN, false);
                    pluginDesc = intent.getStringExtra(EXTRA_PLUGIN_DESC);
                    // An int extra that is missing reads as 0.
                    rpkDetailType = intent.getIntExtra(EXTRA_RPK_DETAIL_TYPE, 0);
                    rpkShowDetailUrl = intent.getStringExtra(EXTRA_RPK_SHOW_DETAIL_URL);
                    rpkExemptionType = intent.getIntExtra(EXTRA_RPK_EXEMPTION_TYPE, 0);
                    rpkExemptionType = intent.getIntExtra(EXTRA_RPK_EXEMPTION_TYPE, 0);
                    rpkUrl = intent.getStringExtra(EXTRA_RPK_URL);
                }
            }
        }
        // The bean's setters serve as slots here: appType goes to the icon URL, pluginDesc to the
        // display name, the plugin flag to selected, the detail type to status, the detail URL to
        // the package name, and rpkUrl to the description. Subclasses reading appInfo must use the
        // same mapping.
        appInfo = new AppPermissionBean(packageName);
        appInfo.setIconUrl(appType);
        appInfo.setDisplayName(pluginDesc);
        appInfo.setSelected(isPlugin);
        appInfo.setStatus(rpkDetailType);
        appInfo.setPackageName(rpkShowDetailUrl);
        //重用VersionCode字段保存rpkExemptionType
        appInfo.setVersionCode(rpkExemptionType);
        appInfo.setDescription(rpkUrl);
        // Runs the subclass hook before dataHelper is created, so an override cannot use
        // dataHelper.
        initHelpers();
        dataHelper = new DeletableHistoryManager(this);
        // The listener is cleared in onDestroy.
        dataHelper.setListener(this);
    }

    private void initExpandableList() {
        expandableList = (ExpandableListView) findViewById(R.id.expand_lv);

        // don't display indicator
        expandableList.setGroupIndicator(null);

        // adapter for expandable list
        adapter = unregisterExitReceiver();
        // The adapter comes from the subclass hook, and this activity receives its switch and
        // permission-click events.
        adapter.setPermissionListener(this);
        expandableList.setAdapter(adapter);

        // disable expand/collapse group
        expandableList.setOnGroupClickListener(CONSUME_GROUP_CLICK);

        // expand all group
        int groupCount = adapter.getGroupCount();
        // The group count is read once after setAdapter, so groups added later are not expanded
        // here.
        for (int i = 0; i < groupCount; ++i) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * abstract methods, they are implemented by subclasses
     */
    abstract void initHelpers();

    abstract AppExpandableListAdapter unregisterExitReceiver();

    /**
     * Returns the app type extra exactly as read, or null if the Intent lacked it.
     */
    public String registerExitReceiver() {
        return appType;
    }

    public void requestPopConfig() {
        new SearchCommonHttpRequest(this).request(1L, new SearchCommonHttpRequest.SearchCallback<String>() {
            @Override
            public void onSuccess3(long taskId, String result) {
                FastAppLog.debug(TAG, "-----result-----onSuccess----->" + result);
                try {
                    JSONObject result1 = JSON.parseObject(result);
                    // detailPopText is replaced only when both appPopConfig and its data object
                    // are present. The value read is null if detailPopStr is absent. Either way,
                    // the adapter then gets the current text.
                    if (result1.getJSONObject("appPopConfig") != null && result1.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                        detailPopText = result1.getJSONObject("appPopConfig").getJSONObject("data").getString("detailPopStr");
                    }
                    adapter.setDetailPopText(detailPopText);
                } catch (JSONException e) {
                    FastAppLog.debug(TAG, "JSONObject error");
                }
            }

            @Override
            public void onFailure(long taskId, int errorCode, String result) {
                FastAppLog.debug(TAG, "-----result------onFail---->" + result);
                // On failure the adapter gets the current text, which is "" unless an earlier
                // success set it.
                adapter.setDetailPopText(detailPopText);
            }

            @Override
            public void onHttpError(long taskId, int errorCode, @Nullable Throwable exception) {
                FastAppLog.debug(TAG, "-----result----onHttpError------>" + errorCode);
                adapter.setDetailPopText(detailPopText);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Clicks are unlocked for every result, including cancelled ones, before the request code
        // is checked.
        adapter.setClickLocked(false);
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // Only request code 1 with RESULT_OK changes the location status; a result without
                // the extra gives level 2.
                int permissionLevel = data.getIntExtra("permissionLevel", 2);
                adapter.setLocationStatus(permissionLevel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayCutoutWatcher displayCutoutWatcher = new DisplayCutoutWatcher();
        displayCutoutWatcher.applyDisplayCutout(this, 1);
        setContentView(R.layout.activity_history_app_info);
        initTitleBar(R.string.app_info);
        FastAppLog.debug(TAG, "-----result-----onCreate----->");
        requestPopConfig();
        readIntentExtras();
        initExpandableList();
        refreshAppData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataHelper != null) {
            dataHelper.clearListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up button finishes the activity, but the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up; on first start this
        // repeats the loads that refreshAppData began.
        dataHelper.loadPermissions(packageName);
        dataHelper.loadCacheSizes(packageName);
    }

    @Override
    public void onPermissionsChanged(
            List<PermissionItem> availablePermissions, Map<String, String> permissionResultMap) {
        adapter.setPermissions(availablePermissions, permissionResultMap);
    }

    @Override
    public void onUsageChanged(long dataSize, long cacheSize) {
        // The adapter takes the two sizes in the reverse order of this callback's parameters.
        adapter.updateSizes(cacheSize, dataSize);
    }

    @Override
    public void onSwitchChanged(String permissionName, boolean isChecked) {
        // Hands the toggle to the manager for this activity's package.
        dataHelper.updatePermissionSwitch(packageName, permissionName, isChecked);
    }

    @Override
    public void onPermissionClick(String permissionName) {
        // "app_data" sends action 110 to the manager, and every other name sends 111.
        // permissionName must not be null, since equals is called on it.
        if (permissionName.equals("app_data")) {
            dataHelper.handleAction(packageName, 110);
        } else {
            dataHelper.handleAction(packageName, 111);
        }
    }
}
