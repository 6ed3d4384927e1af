/*
 * Reads the page uri, optional JSON params, package name and package path from the launching
 * intent into the inherited loaderInfo, starts loading the page, and then starts an
 * InstalledAppLoader. The loader's listener copies package name, app id, load path and loader type
 * back into loaderInfo. onCreate records a start time that onPageShown later reports.
 * onSaveInstanceState stores the process name, package and app id, and if a load fails in an
 * activity recreated from that bundle, onLoadFailed starts the loader activity class for the saved
 * process in a new task.
 */
package com.huawei.fastapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.app.processManager.InstalledAppLoader;
import com.huawei.fastapp.app.processManager.ProcessListener;
import com.huawei.fastapp.runtime.AppStateHolder;
import com.huawei.fastapp.utils.AppUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * Opens a page (the "uri" extra) of an installed quick app (the "rpk_load_package" extra, its
 * package path in "rpk_load_path"). It can relaunch the loader after process recreation.
 */
public class PageLoaderActivity extends BaseLoaderActivity {
    private static final String TAG = "PageLoaderActivity";

    /**
     * Bundle key for the inherited packageName value, which onLoadFailed later passes to
     * ProcessUtils.getLoaderActivityClass as a process name.
     */
    private static final String KEY_LOAD_PROCESS = "rpk_load_process";

    /**
     * Set before super.onCreate, so the reported load time also covers the base class setup.
     */
    private long startTime;

    /**
     * Holds the bundle passed to onCreate, which is null on a first launch; onLoadFailed
     * relaunches only when it is non-null.
     */
    private Bundle savedState;

    private final ProcessListener loaderListener =
            new ProcessListener() {

                @Override
                public void onProcessSelected(String process, boolean isLaunchTip) {}

                @Override
                public void onAppFound(LoaderInfo loader) {
                    FastAppLog.debug(TAG, "OnGetLoaderPath: loader=" + loader);
                    // A null loader leaves loaderInfo with the values taken from the intent in
                    // onCreate.
                    if (loader != null) {
                        loaderInfo.setPackageName(loader.getPackageName());
                        loaderInfo.setAppId(loader.getAppId());
                        loaderInfo.setLoadPath(loader.getLoadPath());
                        loaderInfo.setLoaderType(loader.getLoaderType());
                    }
                }

                @Override
                public void onLaunchRequest(String key, String uri) {}
            };

    /**
     * Loader details come back only through loaderListener.onAppFound, which fills loaderInfo.
     */
    private void loadRpk() {
        // The InstalledAppLoader is handed to q.b.a; loaderInfo is changed only when onAppFound is
        // called with a non-null loader.
        q.b.a(
                new InstalledAppLoader(
                        getApplicationContext(),
                        launcherName,
                        loaderListener));
    }

    @Override
    protected void onPageShown() {
        // Report event 007 with the load start time and the current time.
        AppUtils.reportEvent("007", this.getInstance(), pageId, startTime, System.currentTimeMillis());
        super.onPageShown();
    }

    @Override
    protected boolean isPageAvailable(PageInfo pageInfo, FastAppInfo fastAppInfo) {
        return super.isPageAvailable(pageInfo, fastAppInfo);
    }

    /**
     * Create and initialize UI.
     *
     * @param savedInstanceState context contained in a bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        super.initViews();
        savedState = savedInstanceState;
        Intent intent = getIntent();
        // A null or invalid intent ends the activity through IntentUtils.finishActivity, while an
        // empty uri below uses a plain finish().
        if (intent == null || IntentUtils.isInvalid(intent)) {
            IntentUtils.finishActivity(this);
            return;
        } else {
            // This extra holds the page uri (its path); the package comes in "rpk_load_package" and
            // is compared with the recorded app id.
            String uri = intent.getStringExtra("uri");
            if (TextUtils.isEmpty(uri)) {
                finish();
                return;
            }

            // The extra defaults to true, so the up arrow is shown unless the caller passes false.
            boolean homeUp = intent.getBooleanExtra("home_up", true);
            ActionBar actionBar = this.getSupportActionBar();
            // isHomeUp is updated only when an action bar exists; otherwise it keeps its inherited
            // value.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(homeUp);
                isHomeUp = homeUp;
            }

            String params = intent.getStringExtra("params");
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(params)) {
                try {
                    // Malformed params are only logged, so jsonObject stays null and the page
                    // still loads, just without params.
                    jsonObject = JSON.parseObject(params);
                } catch (JSONException e) {
                    FastAppLog.error(TAG, "ignore");
                }
            }

            loaderInfo.setPackageName(intent.getStringExtra("rpk_load_package"));
            loaderInfo.setRpkPath(intent.getStringExtra("rpk_load_path"));
            loaderInfo.setPageUri(uri);
            loaderInfo.setParams(jsonObject);

            // Page loading starts with the intent values; the loader fields filled in by
            // onAppFound arrive later through loadRpk.
            loadPage(false);

            loadRpk();

            // remove appid record.
            AppStateHolder appHolder = AppStateHolder.getInstance();
            // The record is cleared only when the recorded app id equals this package. For
            // example, if "a.b" is recorded and this package is "a.b", the record is reset; any
            // other package leaves it unchanged.
            if (appHolder.isRecorded()) {
                if (appHolder.getAppId().equals(loaderInfo.getPackageName())) {
                    appHolder.setRecorded(false);
                    appHolder.setAppId("");
                }
            }
        }
    }

    /**
     * Handle the operation of the title bar items.
     *
     * @param item options item.
     * @return boolean type value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is treated as back only when the up arrow was enabled from the intent.
        if (isHomeUp && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FastAppLog.debug(TAG, "save data for exception exit");
        // The process name saved here is what onLoadFailed uses to choose the activity class for
        // the relaunch.
        outState.putString(KEY_LOAD_PROCESS, packageName);
        outState.putString("rpk_load_package", loaderInfo.getPackageName());
        outState.putString("rpk_load_app_id", loaderInfo.getAppId());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onLoadFailed(int bindingRes, Object variable) {
        if (savedState == null) {
            return;
        }

        FastAppLog.debug(TAG, "restart activity from exception");
        // The process, package and app id are read from the saved bundle rather than from
        // loaderInfo, which may not have been filled again after recreation.
        String processName = savedState.getString(KEY_LOAD_PROCESS);
        Class activityClass = ProcessUtils.getLoaderActivityClass(processName);
        // With no class for the saved process, the failure is logged and nothing is restarted.
        if (activityClass == null) {
            FastAppLog.error(TAG, "target class is null");
            return;
        }

        String packageName = savedState.getString("rpk_load_package");
        String appId = savedState.getString("rpk_load_app_id");
        try {
            Intent intent = new Intent();
            intent.setClass(this, activityClass);
            intent.putExtra("rpk_load_package", packageName);
            intent.putExtra("rpk_load_app_id", appId);
            // NEW_TASK together with CLEAR_TASK replaces the current task. The page uri is not
            // passed, so the new activity gets only the package and app id.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "startActivity failed");
        }
    }
}
