/*
 * Exposes device configuration to app scripts as a Weex module: date formatting, layout direction,
 * screen orientation, and reading or switching the app locale. Each script-facing method checks
 * its inputs and the bound instance in turn, then either returns a value directly or reports a
 * success payload or a failure message (mostly with a numeric code) through callbackJs. Locale
 * reads and writes go through one I18nProvider made at construction. A successful setLocale saves
 * the locale, pushes rebuilt locale info to AppDestroyManager, then fires onConfigurationChanged
 * on the page root via the main executor. Cards, marked by the cardCreate instance parameter, see
 * the system locale and cannot change locale or orientation.
 */
package com.huawei.fastapp.api.module.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.runtime.AppDestroyManager;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class ConfigurationModule extends WXModule {
    private static final String TAG = "ConfigurationModule";

    /**
     * Built once in the constructor, so the package it resolves is fixed from the app active at
     * that moment whenever that name was non-empty.
     */
    private I18nProvider i18nProvider;

    public ConfigurationModule() {
        i18nProvider = new I18nProvider();
    }

    /**
     * A null callback means the caller wants no result, so the payload is dropped without error.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * True only when the instance is a FastSDKInstance whose cardCreate parameter is exactly
     * Boolean.TRUE; a string "true" or a missing parameter counts as an app page.
     */
    private boolean isCardEnvironment() {
        if (mWXSDKInstance instanceof FastSDKInstance) {
            Object cardCreate = ((FastSDKInstance) mWXSDKInstance).getParam("cardCreate");
            if (Boolean.TRUE.equals(cardCreate)) {
                return true;
            }
        }
        return false;
    }

    public static void onConfigurationChanged(final WXComponent component, final String instanceId,
                                              final Map params) {
        // Static so it can be called without a module; a null component or instance id does
        // nothing.
        if (component == null || instanceId == null) {
            return;
        }

        // The bridge call is handed to the main executor as a task rather than made inline on the
        // calling thread.
        Executor executor = AppExecutors.getInstance().getMainExecutor();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                WXBridgeManager.getInstance().fireEventOnNode(instanceId, component.getRef(),
                        null, "onConfigurationChanged", params, null);
            }
        };

        executor.execute(task);
    }

    /**
     * Expects paramStr as JSON with timeStamp in epoch milliseconds and flag as a bitmask of
     * DateUtils FORMAT_ constants, for example flag 17 = FORMAT_SHOW_TIME (1) | FORMAT_SHOW_DATE
     * (16). The text comes back as {"dateStr": ...}. Failure codes are 202 for empty or missing
     * parameters, 203 without a context, and 200 when the JSON cannot be parsed.
     */
    @JSMethod
    public void formatDateAndTime(final String paramStr, JSCallback callback) {
        FastAppLog.debug(TAG, "formatDateAndTime");
        if (TextUtils.isEmpty(paramStr)) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: param is null",
                    202));
            return;
        }

        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: can not getContext",
                    203));
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(paramStr);
            Long timeStamp = jsonObject.getLong("timeStamp");
            Integer flag = jsonObject.getInteger("flag");
            // getLong and getInteger give null for absent keys, so both are checked before they
            // are unboxed.
            if (timeStamp == null || flag == null) {
                callbackJs(callback, Result.builder().fail("formatDateAndTime: has empty param",
                        202));
                return;
            }

            String dateStr = DateUtils.formatDateTime(context, timeStamp, flag);
            Map<String, String> results = new LinkedHashMap<>();
            results.put("dateStr", dateStr);
            callbackJs(callback, Result.builder().success(results));
        } catch (JSONException e) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: JSONException",
                    200));
        }
    }

    public I18nProvider getI18nProvider() {
        return i18nProvider;
    }

    /**
     * Returns "rtl" or "ltr" straight to the caller from the context's current Configuration. It
     * returns null when the instance, context, resources or configuration is missing, so callers
     * must treat null as unknown.
     */
    @JSMethod(promise = false, uiThread = false)
    public String getLayoutDirection() {
        if (mWXSDKInstance == null) {
            return null;
        }

        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return null;
        }

        Resources resource = context.getResources();
        if (resource == null) {
            return null;
        }

        Configuration configuration = resource.getConfiguration();
        if (configuration == null) {
            return null;
        }

        if (View.LAYOUT_DIRECTION_RTL == configuration.getLayoutDirection()) {
            return "rtl";
        } else {
            return "ltr";
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public JSONObject getLocale() {
        // Cards get a fresh object built from the JVM default locale and never see setLocale. App
        // pages get the entry stored for the package, which falls back to the system locale when
        // none exists.
        if (isCardEnvironment()) {
            JSONObject obj = new JSONObject();
            obj.put("language", Locale.getDefault().getLanguage());
            obj.put("countryOrRegion", Locale.getDefault().getCountry());
            obj.put("languageRegion", I18nProvider.getLanguageRegion());
            return obj;
        }

        return i18nProvider.getLocale();
    }

    /**
     * Rejects cards, a blank active package name and null data, in that order. Only a non-blank
     * language or countryOrRegion that differs from the current value triggers a save. With
     * current zh/CN, {"language":"zh","countryOrRegion":"CN"} fails with "Locale has not
     * changed.", while {"language":"en"} is saved.
     */
    @JSMethod(promise = false, uiThread = false)
    public void setLocale(JSONObject data, JSCallback callback) {
        if (isCardEnvironment()) {
            callbackJs(callback, Result.builder().fail("Card does not support setLocale method."));
            return;
        }

        String packageName = I18nProvider.getAppLanguage();

        if (packageName == null || packageName.trim().equals("")) {
            callbackJs(callback, Result.builder().fail("Package name is empty."));
            return;
        }

        if (null == data) {
            callbackJs(callback, Result.builder().fail("Locale data is empty."));
            return;
        }

        JSONObject currentLocale = i18nProvider.getLocale();
        String language = data.getString("language");
        String countryOrRegion = data.getString("countryOrRegion");

        if ((!I18nProvider.isBlank(language) && !language.equals(currentLocale.getString("language")))
                ||
                (!I18nProvider.isBlank(countryOrRegion)
                        && !countryOrRegion.equals(currentLocale.getString("countryOrRegion")))) {
            // saveLocale makes data the whole stored entry, so a field data leaves out, such as
            // countryOrRegion in {"language":"en"}, is absent from the stored locale afterwards.
            i18nProvider.saveLocale(data);
            // The rebuilt resource list is handed to AppDestroyManager with the instance id and
            // package before the page is notified.
            JSONObject currentLocaleInfo = i18nProvider.getLocaleInfo();
            AppDestroyManager.getInstance().updateLocaleInfo(mWXSDKInstance.getInstanceId(), packageName,
                    currentLocaleInfo);
            JSONObject info = new JSONObject();
            info.put("type", "locale");
            // The event payload is {"params": {"type": "locale"}}, marking the change as a locale
            // change.
            Map<String, JSONObject> params = new HashMap<>(1);
            params.put("params", info);

            onConfigurationChanged(this.mWXSDKInstance.getRootComponent(),
                    this.mWXSDKInstance.getInstanceId(),
                    params);
            callbackJs(callback, Result.builder().success("Set locale success."));
            return;
        }

        callbackJs(callback, Result.builder().fail("Locale has not changed."));
    }

    /**
     * Maps "landscape", "portrait" and "auto" to ActivityInfo constants, with "auto" becoming
     * SCREEN_ORIENTATION_UNSPECIFIED so the system chooses; any other value fails with 202. An
     * Activity is needed as the UI context (203 otherwise), and any exception while parsing or
     * applying becomes failure code 200.
     */
    @JSMethod(promise = false, uiThread = false)
    public void setScreenOrientation(final String paramStr, JSCallback callback) {
        if (isCardEnvironment()) {
            callbackJs(callback,
                    Result.builder().fail("Card does not support setScreenOrientation method.",
                            200));
            return;
        }

        if (TextUtils.isEmpty(paramStr)) {
            callbackJs(callback, Result.builder().fail("params list is empty.", 202));
            return;
        }

        if (mWXSDKInstance == null) {
            callbackJs(callback,
                    Result.builder().fail("request is failed for no instance.",
                            203));
            return;
        }

        Context context = mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackJs(callback,
                    Result.builder().fail("request is failed for no activity.",
                            203));
            return;
        }

        Activity activity = (Activity) context;
        try {
            JSONObject parseObject = JSON.parseObject(paramStr);
            String orientation = parseObject.getString("orientation");
            if ("landscape".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                callbackJs(callback, Result.builder().success("success"));
            } else if ("auto".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                callbackJs(callback, Result.builder().success("success"));
            } else if ("portrait".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                callbackJs(callback, Result.builder().success("success"));
            } else {
                callbackJs(callback, Result.builder().fail("error orientation", 202));
            }
        } catch (Exception e) {
            callbackJs(callback, Result.builder().fail("unknown", 200));
        }
    }

    /**
     * Like formatDateAndTime, but format is a skeleton that Android turns into the best pattern
     * for the default locale; for example skeleton "yMd" becomes "M/d/y" under US English. It uses
     * the same failure codes and the same {"dateStr": ...} result.
     */
    @JSMethod
    public void simpleFormatDate(final String paramStr, JSCallback callback) {
        FastAppLog.debug(TAG, "simpleFormatDate");
        if (TextUtils.isEmpty(paramStr)) {
            callbackJs(callback, Result.builder().fail("simpleFormatDate: param is null",
                    202));
            return;
        }

        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("simpleFormatDate: can not getContext",
                    203));
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(paramStr);
            Long timeStamp = jsonObject.getLong("timeStamp");
            String format = jsonObject.getString("format");
            if (timeStamp == null || format == null) {
                callbackJs(callback, Result.builder().fail("formatDateAndTime: has empty param",
                        202));
                return;
            }

            SimpleDateFormat sdFormat = new SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(Locale.getDefault(), format));
            // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds.
            String dateStr = sdFormat.format(timeStamp);
            Map<String, String> results = new LinkedHashMap<String, String>();
            results.put("dateStr", dateStr);
            callbackJs(callback, Result.builder().success(results));
        } catch (JSONException e) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: JSONException",
                    200));
        }
    }
}
