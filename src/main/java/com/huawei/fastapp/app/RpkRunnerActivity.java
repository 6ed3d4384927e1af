package com.huawei.fastapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * This activity is Fast app entrance
 *
 */
public class RpkRunnerActivity extends Activity {
    private static final String LOG_TAG = "RpkRunnerActivity";

    /**
     * Put link info into intent.
     *
     * @param intent intent
     * @param url    url
     * @return intent
     */
    private Intent putLinkExtras(Intent intent, String url) {
        String[] urlStrs = splitByDelimiter(url, "fastapp://", "/");
        if (urlStrs != null) {
            intent.putExtra("packagename", urlStrs[0]);
            // 如果有路由，呼起具体页面
            if (urlStrs.length >= 2 && !TextUtils.isEmpty(urlStrs[1])) {
                // Only the text before the first "?" is the route and only the part after it
                // becomes parameters; "?x=1" gives an empty route, so "uri" is skipped but
                // "params" is still stored.
                String[] routerAndJson = urlStrs[1].split("\\?");
                String router = routerAndJson[0];
                String params = null;
                if (routerAndJson.length > 1) {
                    // 如果有数据，还需要存数据
                    params = SceneUtils.convertQueryToJson(routerAndJson[1]);
                }
                if (!TextUtils.isEmpty(router)) {
                    intent.putExtra("uri", router);
                }
                if (!TextUtils.isEmpty(params)) {
                    intent.putExtra("params", params);
                }
            }
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FastAppLog.info(LOG_TAG, "onCreate");

        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the system resources do not define this style, in which
        // case the default theme is kept.
        int theme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar",
            null, null);
        if (theme != 0) {
            setTheme(theme);
        }
        Intent startIntent = getIntent();
        String linkurl = null;
        // url模式
        if (startIntent != null) {
            linkurl = startIntent.getStringExtra("linkurl");
            // 入参url非空
            if (!TextUtils.isEmpty(linkurl)) {
                // 如果是标准fast app呼起
                if (linkurl.trim().startsWith("fastapp://")) {
                    // The same intent object is returned with "packagename", "uri" and "params"
                    // added, so the package-launch branch below picks them up.
                    startIntent = putLinkExtras(startIntent, linkurl);
                    // Returns without calling finish, so the activity remains after the toast.
                    if (FastAppPreferences.getInstance(this)
                        .getInt("key_loader_region", 0)
                        != 0) {
                        Toast.makeText(this, R.string.service_not_available, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (linkurl.trim().startsWith("fastcard://")) {
                    if (FastAppPreferences.getInstance(this)
                        .getInt("key_loader_region", 0)
                        != 0) {
                        Toast.makeText(this, R.string.service_not_available, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    linkurl = null;
                }
            }
        }

        if (TextUtils.isEmpty(linkurl)) {
            String packageName = null;
            if (startIntent != null) {
                packageName = startIntent.getStringExtra("packagename");
            }

            // The "rpk_load_package" extra is consulted only when "packagename" is absent (null),
            // not when it is present but empty.
            if (TextUtils.isEmpty(packageName == null
                ? startIntent.getStringExtra("rpk_load_package")
                : packageName)) {
                Intent intent = new Intent();
                intent.setClass(this, RpkLoaderActivity.class);
                // CLEAR_TASK with NEW_TASK starts the loader as the root of a fresh task,
                // replacing whatever was in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (startIntent != null) {
                    // All original extras are forwarded so the loader receives the same launch
                    // data.
                    intent.putExtras(startIntent);
                }
                startActivity(intent);
                this.finish();
            } else {
                LaunchActivityTask launchActivityTask = new LaunchActivityTask(getApplicationContext());
                // This activity stays alive while the task runs and finishes only when the task
                // reports completion.
                launchActivityTask.setCallback(new LaunchActivityTask.LaunchCallback() {
                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
                launchActivityTask.execute(startIntent);
            }
        } else {
            // finish is called afterwards whether or not a card was found and launched.
            openFastCard(linkurl);
            finish();
        }
    }

    private String[] splitByDelimiter(String source, String prefix, String delimiter) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        String[] result = null;
        // The prefix is removed by length alone without checking that it matches; onCreate has
        // already checked the scheme with startsWith before either caller runs.
        if (!TextUtils.isEmpty(prefix) && source.length() > prefix.length()) {
            String str = source.substring(prefix.length(), source.length());
            int curIndex = str.indexOf(delimiter);

            // With no delimiter, or with the delimiter as the last character, the whole remainder
            // is returned as one element; otherwise it is split once at the first delimiter, so
            // later "/" characters stay in the second part.
            if (curIndex < 0 || curIndex + 1 >= str.length()) {
                result = new String[]{str.substring(0, str.length())};
            } else {
                result = new String[]{str.substring(0, curIndex), str.substring(curIndex + 1, str.length())};
            }
        } else {
            result = new String[]{source};
        }
        return result;
    }

    private void openFastCard(String linkurl) {
        String[] cardAndJson = splitByDelimiter(linkurl, "fastcard://", "/");
        if (cardAndJson == null || cardAndJson.length == 0) {
            return;
        }

        String packageName = cardAndJson[0];
        // The package must already be recorded as installed in the local database; otherwise the
        // user is sent to the app center.
        AppUsageInfo appInfo = queryInstalledApp(this, packageName);
        if (appInfo == null) {
            Toast.makeText(this, R.string.open_fail_no_installed_data, Toast.LENGTH_SHORT).show();
            openAppCenter();
            return;
        }

        String appLocalPath = appInfo.getLoadCachePath();
        if (TextUtils.isEmpty(appLocalPath)) {
            return;
        }

        String manifestFile = "manifest.json";
        String manifestPath = appLocalPath + File.separator + manifestFile;
        // The manifest is read from the app's load cache directory; an empty result ends the
        // attempt silently.
        String manifest = WXFileUtils.loadFileOrAsset(manifestPath, this);

        if (TextUtils.isEmpty(manifest)) {
            return;
        }

        if (cardAndJson.length < 2 || TextUtils.isEmpty(cardAndJson[1])) {
            return;
        }
        String[] routerAndJson = cardAndJson[1].split("\\?");
        String router = routerAndJson[0];

        if (TextUtils.isEmpty(router)) {
            return;
        }

        // Parsing happens only after the route is known to be present.
        FastAppInfo fastAppInfo = RpkManifestParser.parseManifest(manifest);
        if (fastAppInfo == null) {
            return;
        }

        Map<String, PageInfo> pages = fastAppInfo.getLoader().getPages();
        if (pages == null || pages.isEmpty()) {
            return;
        }

        String jsFile = null;

        for (Map.Entry<String, PageInfo> entry : pages.entrySet()) {
            if (entry == null) {
                continue;
            }

            String pageName = entry.getKey();
            PageInfo pageInfo = entry.getValue();
            if (TextUtils.isEmpty(pageName) || pageInfo == null) {
                continue;
            }
            if (pageInfo.isCard()) {
                // A card page matches when its path names a sub-package whose stored path equals
                // the trimmed route; pages with no matching sub-package yield null and never
                // match.
                String curPath = findPathByName(fastAppInfo, pageInfo.getPath());
                if (router.trim().equals(curPath)) {
                    if (TextUtils.isEmpty(pageInfo.getPath())) {
                        continue;
                    }
                    // The page path is appended directly to the cache path with no separator
                    // added, so it must carry its own leading separator to form a valid file path.
                    jsFile = appLocalPath + pageInfo.getPath() + "/" + pageInfo.getComponent() + "";
                    break;
                }
            }
        }
        // If no card page matched, jsFile is still null and launchPCHelper returns without
        // starting anything.
        launchPCHelper(jsFile, packageName, routerAndJson);
    }

    private void openAppCenter() {
        Intent intent = new Intent();
        intent.setClass(this, FastAppCenterActivity.class);
        // Unlike the other launches, this adds only NEW_TASK and does not clear the existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void launchPCHelper(String jsFile, String packageName, String[] routerAndJson) {
        if (TextUtils.isEmpty(jsFile)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PCHelperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jsPath", jsFile);
        intent.putExtra("packageName", packageName);
        // "initData" defaults to an empty string and is replaced only when the query converts to
        // non-empty JSON.
        intent.putExtra("initData", "");
        if (routerAndJson.length >= 2 && !TextUtils.isEmpty(routerAndJson[1])) {
            String initData = SceneUtils.convertQueryToJson(routerAndJson[1]);
            if (!TextUtils.isEmpty(initData)) {
                intent.putExtra("initData", initData);
            }
        }

        startActivity(intent);
        finish();
    }

    /**
     * The lookup compares sub-package names case-insensitively and returns the path of the first
     * match, or null when there are no sub-packages or none matches.
     */
    private String findPathByName(FastAppInfo appInfo, String routerName) {
        if (TextUtils.isEmpty(routerName)) {
            return null;
        }
        ArrayList<AppMeta> metas = appInfo.getSubPackages();
        if (metas == null || metas.isEmpty()) {
            return null;
        }
        for (AppMeta meta : metas) {
            if (meta == null) {
                continue;
            }
            if (routerName.equalsIgnoreCase(meta.getName())) {
                return meta.getPath();
            }
        }
        return null;
    }

    private AppUsageInfo queryInstalledApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        FastAppDBManager dbManager = new FastAppDBManager(context);
        // A new database manager is created for each lookup; a null return means the package is
        // not recorded as installed.
        return dbManager.getInstalledAppInfo(packageName);
    }
}
