/*
 * Exposes configuration features to JavaScript as Weex module methods: date formatting, display
 * mode, layout direction, reading and changing the locale, and screen orientation. Callback-based
 * methods report through callbackJs, which skips a null callback. The synchronous methods return
 * values directly and fall back to 0 or null when the instance, context or resources are missing.
 * Card instances, detected from the cardCreate render parameter, get the system locale and cannot
 * set the locale or the orientation. A locale change is saved through the I18nProvider, pushed to
 * the JS bridge, and then announced to the root component as an onConfigurationChanged event on
 * the main executor.
 */
package com.huawei.fastapp.api.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Configuration module
 */
public class ConfigurationModule extends WXModule {
    private static final String TAG = "ConfigurationModule";

    /**
     * Holds the stored locale and package name used by getLocale and setLocale, and is handed out
     * by getI18nProvider.
     */
    private I18nProvider i18nProvider = new I18nProvider();

    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * True only for a FastSdkInstance whose cardCreate render parameter equals Boolean.TRUE; any
     * other value or type counts as not a card.
     */
    private boolean isCardEnvironment() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            Object isCardCreate = fastSdkInstance.getRenderParam("cardCreate");
            return Boolean.TRUE.equals(isCardCreate);
        }
        return false;
    }

    /**
     * OnConfigurationChanged
     *
     * @param component component
     * @param instanceId instanceId
     * @param params params
     */
    public static void onConfigurationChanged(final WXComponent component, final String instanceId, final Map params) {
        // Returns without firing anything when the component or the instance id is missing.
        if (component == null || instanceId == null) {
            return;
        }
        // The event is fired on the main executor rather than on the calling thread.
        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WXBridgeManager.getInstance().fireEventOnNode(instanceId, component.getRef(), null,
                        "onConfigurationChanged", params, null);
            }
        });
    }

    @JSMethod
    public void formatDateAndTime(String json, JSCallback cb) {
        FastLogUtils.d(TAG, "formatDateAndTime");
        // Codes used here: 202 for missing parameters, 203 when there is no context, and 200 for
        // parse or number errors.
        if (TextUtils.isEmpty(json)) {
            callbackJs(cb, Result.builder().fail("formatDateAndTime: param is null",
                    202));
            return;
        }
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(cb, Result.builder().fail("formatDateAndTime: can not getContext",
                    203));
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            // Both keys are required, and a missing key reads as null and fails with 202.
            Long timeStamp = jsonObject.getLong("timeStamp");
            Integer flag = jsonObject.getInteger("flag");
            if (timeStamp == null || flag == null) {
                callbackJs(cb, Result.builder().fail("formatDateAndTime: has empty param",
                        202));
                return;
            }

            // flag goes straight to DateUtils as its bitmask of FORMAT_ constants, so JS callers
            // must send those Android flag values.
            String dateStr = DateUtils.formatDateTime(context, timeStamp, flag);
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put("dateStr", dateStr);
            callbackJs(cb, Result.builder().success(resultMap));
        } catch (JSONException | NumberFormatException e) {
            callbackJs(cb, Result.builder().fail("formatDateAndTime: invalid args", 200));
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public int getEnhancedDisplayMode() {
        PageConfig displayHelper = null;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return 0;
        }

        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.e(TAG, "context is null ");
            return 0;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastappInstance = (FastSdkInstance) mWXSDKInstance;
            displayHelper = fastappInstance.getRenderHelper();
        }
        if (displayHelper != null) {
            return displayHelper.getDisplayMode();
        }
        FastLogUtils.e(TAG, "displayInfo is null ");
        return 0;
    }

    public I18nProvider getI18nProvider() {
        return i18nProvider;
    }

    /**
     * get layout direction for specified pages
     *
     * @return layout direction
     */
    @JSMethod(promise = false, uiThread = false)
    public String getLayoutDirection() {
        // Returns null rather than a default direction when the instance, context, resources or
        // configuration is missing.
        if (mWXSDKInstance == null) {
            return null;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return null;
        }
        // Every value other than 1 is reported as ltr.
        int layoutDirection = configuration.getLayoutDirection();
        // 1 is the right-to-left layout direction
        return (1 == layoutDirection) ? "rtl" : "ltr";
    }

    @JSMethod(promise = false, uiThread = false)
    public JSONObject getLocale() {
        // Cards read the current system default locale on every call and never use stored data,
        // and languageRegion comes from a static I18nProvider method.
        if (isCardEnvironment()) {
            JSONObject locale = new JSONObject();
            locale.put("language", Locale.getDefault().getLanguage());
            locale.put("countryOrRegion", Locale.getDefault().getCountry());
            locale.put("languageRegion", I18nProvider.getLanguageRegion());
            return locale;
        } else {
            // Non-card instances receive whatever locale the provider has stored.
            return i18nProvider.getStoredLocale();
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public void setLocale(JSONObject locale, JSCallback callback) {
        if (isCardEnvironment()) {
            callbackJs(callback, Result.builder().fail("Card does not support setLocale method."));
            return;
        }
        // Checks run in this order: card, package name, null locale, then unchanged locale, and
        // each failure returns before anything is saved or broadcast.
        String packageName = i18nProvider.getDefaultPackageName();
        if (null == packageName || packageName.trim().equals("")) {
            callbackJs(callback, Result.builder().fail("Package name is empty."));
            return;
        }
        if (null == locale) {
            callbackJs(callback, Result.builder().fail("Locale data is empty."));
            return;
        }
        JSONObject storedLocale = i18nProvider.getStoredLocale();
        String language = locale.getString("language");
        String countryOrRegion = locale.getString("countryOrRegion");
        // Missing or empty fields are written back into the caller's object as empty strings, and
        // that object is what saveLocale later stores.
        if (TextUtils.isEmpty(language)) {
            language = "";
            locale.put("language", language);
        }
        if (TextUtils.isEmpty(countryOrRegion)) {
            countryOrRegion = "";
            locale.put("countryOrRegion", countryOrRegion);
        }
        // The comparison is exact and case-sensitive, so for example "en" against a stored "EN"
        // counts as a change.
        if (language.equals(storedLocale.getString("language")) && countryOrRegion.equals(storedLocale.getString(
                "countryOrRegion"))) {
            // Locale has not changed.
            callbackJs(callback, Result.builder().fail("Locale has not changed."));
            return;
        }
        // getFullLocaleInfo is read only after saveLocale, so the bridge receives data built after
        // the save.
        i18nProvider.saveLocale(locale);

        JSONObject localeObject = i18nProvider.getFullLocaleInfo();
        FastBridgeManager.getInstance().callUpdateLocale(mWXSDKInstance.getInstanceId(), packageName, localeObject);

        // Listeners receive params {type: "locale"} in the onConfigurationChanged event fired on
        // the root component.
        JSONObject configObj = new JSONObject();
        configObj.put("type", "locale");
        Map eventObj = new HashMap(1);
        eventObj.put("params", configObj);

        onConfigurationChanged(mWXSDKInstance.getRootComponent(), mWXSDKInstance.getInstanceId(), eventObj);
        callbackJs(callback, Result.builder().success("Set locale success."));
    }

    @JSMethod(promise = false, uiThread = false)
    public void setScreenOrientation(String json, JSCallback cb) {
        if (isCardEnvironment()) {
            callbackJs(cb, Result.builder().fail("Card does not support setScreenOrientation method.",
                    200));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callbackJs(cb, Result.builder().fail("params list is empty.", 202));
            return;
        }
        if (mWXSDKInstance == null) {
            callbackJs(cb, Result.builder().fail("request is failed for no instance.",
                    203));
            return;
        }
        // Requires the UI context to be an Activity, because only an Activity can request an
        // orientation; any other context fails with 203.
        Context context = mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackJs(cb, Result.builder().fail("request is failed for no activity.",
                    203));
            return;
        }
        Activity activity = (Activity) context;

        try {
            JSONObject jsonObject = JSON.parseObject(json);

            String orientation = jsonObject.getString("orientation");

            // auto maps to SCREEN_ORIENTATION_UNSPECIFIED so the system chooses, and any other
            // string, including a missing key, fails with 202.
            if ("landscape".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                callbackJs(cb, Result.builder().success("success"));
            } else if ("auto".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                callbackJs(cb, Result.builder().success("success"));
            } else if ("portrait".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                callbackJs(cb, Result.builder().success("success"));
            } else {
                callbackJs(cb, Result.builder().fail("error orientation", 202));
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, is reported as code 200 with the message
            // "unknown".
            callbackJs(cb, Result.builder().fail("unknown", 200));
        }
    }

    @JSMethod
    public void simpleFormatDate(String json, JSCallback cb) {
        FastLogUtils.d(TAG, "simpleFormatDate");
        if (TextUtils.isEmpty(json)) {
            callbackJs(cb, Result.builder().fail("simpleFormatDate: param is null",
                    202));
            return;
        }
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(cb, Result.builder().fail("simpleFormatDate: can not getContext",
                    203));
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            Long timeStamp = jsonObject.getLong("timeStamp");
            String format = jsonObject.getString("format");
            // format is a skeleton rather than a literal pattern: getBestDateTimePattern
            // rearranges it for the default locale, so "yMMMd" becomes "MMM d, y" in US English.
            if (timeStamp == null || TextUtils.isEmpty(format)) {
                callbackJs(cb, Result.builder().fail("formatDateAndTime: has empty param",
                        202));
                return;
            }

            SimpleDateFormat simpleFmt = new SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(Locale.getDefault(), format));
            // The Long goes through DateFormat.format(Object), which treats a Number as epoch
            // milliseconds.
            String dateStr = simpleFmt.format(timeStamp);
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put("dateStr", dateStr);
            callbackJs(cb, Result.builder().success(resultMap));
        } catch (JSONException | IllegalArgumentException e) {
            // Bad JSON, and an IllegalArgumentException from building or applying the pattern,
            // both end here with code 200.
            callbackJs(cb, Result.builder().fail("formatDateAndTime: invalid args", 200));
        }
    }
}
