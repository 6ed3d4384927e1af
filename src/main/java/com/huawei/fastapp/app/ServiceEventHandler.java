/*
 * Receives events from the webapp service and routes them. Service start-up posts ServiceInitTask
 * to the UI thread, and script errors are reported and shown in a dialog. Locale changes are saved
 * and followed by a background fetch of the localized name and icon, while a replace request
 * fetches them at once. Any other event goes to the loader callback's dispatchPageAction. Module
 * calls go through the activity's webAppPage, and I18nFetchTask uses the same path.
 */
package com.huawei.fastapp.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.api.configuration.I18nProvider;
import com.huawei.fastapp.app.exception.ExceptionDialog;
import com.huawei.fastapp.utils.DevEventReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppPage;
import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * Handler service event
 *
 */
class ServiceEventHandler implements ModuleInvoker {
    final BaseLoaderActivity.LoaderCallback loaderCallback;
    final JSONObject params;
    final AppInstance appInstance;
    final RpkAppInfo appInfo;

    ServiceEventHandler(BaseLoaderActivity.LoaderCallback loaderCallback, JSONObject params,
                        AppInstance appInstance, RpkAppInfo appInfo) {
        this.loaderCallback = loaderCallback;
        this.params = params;
        this.appInstance = appInstance;
        this.appInfo = appInfo;
    }

    @Override
    public void dispatchEvent(String event, String eventParam, String callbackID) {
        if ("serviceInited".equals(event)) {
            FastLogUtils.i("BaseLoaderActivity", "serviceInited finfish");
            // ServiceInitTask runs on the UI thread through runOnUiThread, not on the thread that
            // delivered the event.
            loaderCallback.activity.runOnUiThread(new ServiceInitTask(this));
        } else if ("eventError".equals(event)) {
            WebAppPage page = loaderCallback.activity.webAppPage.getCurrentPage();
            // The error is reported against the current page's path only when a page exists; the
            // dialog is shown either way.
            if (page != null) {
                DevEventReporter.reportRuntimeErrorForPage(page.getPagePath(), "", eventParam);
            }
            // Any earlier error dialog is dismissed first, so exceptionDialog holds only the
            // newest one.
            if (loaderCallback.activity.exceptionDialog != null) {
                loaderCallback.activity.exceptionDialog.dismiss();
            }
            loaderCallback.activity.exceptionDialog =
                    ExceptionDialog.showExceptionDialog(appInstance, eventParam);
        } else if ("setI18nLocale".equals(event)) {
            // The locale tag is split on '-'. "zh-CN" gives language "zh" and country "CN", while
            // "en" keeps language "en" with country "". For "zh-Hans-CN" only the first two parts
            // are used, giving "zh" and "Hans".
            String param = JSON.parseObject(eventParam).get("currentLocale").toString();
            String country = "";
            if (param.contains("-")) {
                country = param.split("-")[1];
                param = param.split("-")[0];
            }
            JSONObject i18nParams = new JSONObject();
            i18nParams.put("language", param);
            i18nParams.put("countryOrRegion", country);
            I18nProvider i18nProvider = new I18nProvider();
            i18nProvider.saveLocale(i18nParams);
            // The saved locale is read back into localeJson before the event is passed on to the
            // page.
            loaderCallback.activity.localeJson = i18nProvider.getFullLocaleInfo();
            loaderCallback.activity.webAppPage.dispatchModuleEvent(event, eventParam);
            // The localized name and icon are fetched on the task executor, after the 100 ms wait
            // inside I18nFetchTask.
            I18nFetchTask i18nTask = new I18nFetchTask(this, callbackID);
            TaskExecutor.getInstance().execute(i18nTask);
        } else if ("replacePackageAndIconForI18n".equals(event)) {
            String appName = loaderCallback.activity.getInstance().getAppInfoHolder().getAppName();
            String icon = loaderCallback.activity.getInstance().getAppInfoHolder().getIconPath();
            // The fetch runs only when the current app name or icon path fails its check;
            // otherwise this event does nothing.
            if (!AppInfoUtils.checkAppName(appName) || !AppInfoUtils.checkIcon(icon)) {
                JSONObject json = new JSONObject();
                json.put("method", "getPackageAndIconForI18n");
                // The current values are written into the shared resourcesJson, so later
                // I18nFetchTask requests also send them.
                loaderCallback.activity.resourcesJson.put("appName", appName);
                loaderCallback.activity.resourcesJson.put("icon", icon);
                json.put("params", loaderCallback.activity.resourcesJson);
                IBridgeMangerHooks.ResultObject res =
                        invokeModule(JSON.toJSONString(json), callbackID, true);
                JSONObject resultObject = JSON.parseObject(res.result.toString());
                // Each returned field that is present overwrites the app info holder's value. The
                // whole result then updates the app info, or, with no parsed result, the local
                // name and icon are loaded instead.
                if (resultObject != null && resultObject.get("appName") != null) {
                    loaderCallback.activity.getInstance().getAppInfoHolder().setAppName(resultObject.get("appName").toString());
                }
                if (resultObject != null && resultObject.get("icon") != null) {
                    loaderCallback.activity.getInstance().getAppInfoHolder().setIconPath(resultObject.get("icon").toString());
                }
                if (resultObject != null) {
                    loaderCallback.updateAppInfoFromPage(resultObject);
                } else {
                    loaderCallback.loadLocalAppInfo(appInfo, appName, icon);
                }
            }
        } else {
            loaderCallback.dispatchPageAction(event, eventParam, callbackID);
        }
    }

    @Override
    public IBridgeMangerHooks.ResultObject invokeModule(String module, String callbackId, boolean isSync) {
        // Every module call, with either isSync value, is forwarded to invokeModuleSync along with
        // the flag.
        return loaderCallback.activity.webAppPage.invokeModuleSync(module, callbackId, isSync);
    }
}
