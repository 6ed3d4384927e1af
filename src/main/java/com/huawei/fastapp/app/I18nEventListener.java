/*
 * Handles events that the web layer sends for an app while it loads. The i18n events are handled
 * here and all others go to LoadCallback.handleEvent. A service-ready event runs I18nInitTask on
 * the UI thread, and an error event reports the error and replaces any open error dialog. A locale
 * change saves the new locale, forwards the event and then fetches translated package data through
 * I18nPackageFetchTask, while a replace request asks native code synchronously for i18n name and
 * icon values and applies them. activity.extraJson is shared with I18nPackageFetchTask, which
 * sends it as its request params.
 */
package com.huawei.fastapp.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.configuration.I18nProvider;
import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.exception.ExceptionDialogHelper;
import com.huawei.fastapp.app.util.AppTypeUtils;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.page.PageController;
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.utils.AppUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * web中i18n事件监听
 *
 */
class I18nEventListener implements WebEventListener {
    /**
     * Gives access to the loading activity, whose fields this listener reads and writes.
     */
    final LoadCallback loadCallback;
    /**
     * Start params for the first page; I18nInitTask may add a key to this same object.
     */
    final JSONObject params;
    final AppInstance instance;
    final FastAppInfo appInfo;

    I18nEventListener(LoadCallback cb, JSONObject params, AppInstance instance, FastAppInfo appInfo) {
        this.loadCallback = cb;
        this.params = params;
        this.instance = instance;
        this.appInfo = appInfo;
    }

    @Override
    public void dispatchEvent(String method, String arg, String callback) {
        // 初始化完成通知
        if ("serviceInited".equals(method)) {
            FastAppLog.info("BaseLoaderActivity", "serviceInited finfish");
            // The init work is posted to the UI thread instead of running on the thread that
            // dispatched the event.
            loadCallback.activity.runOnUiThread(new I18nInitTask(this));
        } else if ("eventError".equals(method)) {
            PageController pageController = loadCallback.activity.getAppType.getPageController();
            if (pageController != null) {
                // The error is reported only when a page controller exists; the dialog below is
                // shown either way.
                AppUtils.reportError(pageController.getCurrentFullPath(), "", arg);
            }
            // Any dialog already open is dismissed first so only the newest error stays on screen.
            if (loadCallback.activity.errorDialog != null) {
                loadCallback.activity.errorDialog.dismiss();
            }
            loadCallback.activity.errorDialog = ExceptionDialogHelper.show(instance, arg);
        } else {
            // 切语言事件通知
            if ("setI18nLocale".equals(method)) {
                // currentLocale is split at hyphens: "zh-CN" gives language "zh" and country "CN",
                // "en" gives "en" and an empty country, and for "zh-Hans-CN" only "zh" and "Hans"
                // are kept.
                String locale = JSON.parseObject(arg).get("currentLocale").toString();
                String country = "";
                if (locale.contains("-")) {
                    String[] array = locale.split("-");
                    locale = array[0];
                    country = array[1];
                }
                JSONObject bundle = new JSONObject();
                bundle.put("language", locale);
                bundle.put("countryOrRegion", country);

                I18nProvider p = new I18nProvider();
                p.saveLocale(bundle);
                // The activity keeps the locale info read back from the provider after saving.
                loadCallback.activity.localeJson = p.getLocaleInfo();

                loadCallback.activity.getAppType.sendEvent(method, arg);

                // The package fetch runs on the task executor, so this dispatch returns without
                // waiting for the bridge call.
                Runnable task = new I18nPackageFetchTask(this, callback);
                TaskExecutor.getInstance().execute(task);
            }else if ("replacePackageAndIconForI18n".equals(method)) {
                String currentAppName = loadCallback.activity.getInstance().getAppInfo().getAppName();
                String currentIconUrl = loadCallback.activity.getInstance().getAppInfo().getIconUrl();
                // Nothing is requested when both the current name and icon already pass
                // validation.
                if (AppTypeUtils.isValidAppName(currentAppName) && AppTypeUtils.isValidIcon(currentIconUrl)) {
                    return;
                }
                JSONObject i18nJson = new JSONObject();
                i18nJson.put("method", "getPackageAndIconForI18n");
                // Written into the shared extraJson, so a later I18nPackageFetchTask also sends
                // these values.
                loadCallback.activity.extraJson.put("appName", currentAppName);
                loadCallback.activity.extraJson.put("icon", currentIconUrl);
                i18nJson.put("params",loadCallback.activity.extraJson);
                IBridgeMangerHooks.ResultObject result =
                        callNativeSync(JSON.toJSONString(i18nJson), callback, true);
                // The native result is parsed as a JSON object; a null parse skips both setters
                // below.
                JSONObject resultJson = JSON.parseObject(result.result.toString());
                if (resultJson != null && resultJson.get("appName")!=null) {
                    loadCallback.activity.getInstance().getAppInfo().setAppName(resultJson.get("appName").toString());
                }
                if (resultJson != null && resultJson.get("icon")!=null) {
                    loadCallback.activity.getInstance().getAppInfo().setIconUrl(resultJson.get("icon").toString());
                }
                // A parsed result is applied as an i18n package; otherwise the current name and
                // icon are saved unchanged through saveI18nAppInfo.
                if (resultJson != null) {
                    LoadCallback.applyI18nPackage(loadCallback, resultJson);
                } else {
                    LoadCallback.saveI18nAppInfo(loadCallback, appInfo, currentAppName, currentIconUrl);
                }
            } else {
                // Any method other than the four named here goes to the general load callback
                // handler.
                loadCallback.handleEvent(method, arg, callback);
            }
        }
    }

    @Override
    public IBridgeMangerHooks.ResultObject callNativeSync(String command, String arg, boolean useJsCallback) {
        // Sync calls go straight to the activity's getAppType object.
        return loadCallback.activity.getAppType.callNativeSync(command, arg, useJsCallback);
    }
}
