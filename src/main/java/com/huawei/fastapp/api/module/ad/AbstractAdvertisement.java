/*
 * Serves as the shared base for ad modules exposed to Weex scripts. It stores one pending load
 * callback and one pending show callback, plus maps of load, close and error listeners keyed by
 * callback id, and gives subclasses helpers that fire them. A raw SDK error code is meant to go
 * through transformErrorCode before callbackOnError, which turns it into an errCode/errMsg object
 * via getErrorObjectByCode. The four request-option setters rewrite the process-wide HwAds request
 * options, each starting from the current options so that earlier settings carry over, and attach
 * the running app's name, package and version.
 */
package com.huawei.fastapp.api.module.ad;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAdvertisement extends WXModule implements AdvertisementApi {

    protected String adUnitId;

    /**
     * Replaced by each non-null load call; callbackLoad and callbackLoadFail report to whichever
     * callback was stored last, so only the most recent caller hears the result.
     */
    protected JSCallback loadCallback;

    protected JSCallback showCallback;

    /**
     * Listener maps are keyed by callback id, so registering the same callback twice keeps a
     * single entry, while distinct callbacks all fire.
     */
    protected Map<String, JSCallback> onLoadMap = new HashMap<>();

    protected Map<String, JSCallback> onCloseMap = new HashMap<>();

    protected Map<String, JSCallback> onErrorMap = new HashMap<>();

    /**
     * Holds the last value parsed by setNonPersonalizedAd; a value that fails to parse leaves it
     * unchanged because the assignment never happens.
     */
    private Integer personalizedAd;

    /**
     * Builds the error object passed to the onError callbacks.
     *
     * @param code error code as returned by transformErrorCode
     * @return object with errCode and errMsg
     */
    private JSONObject getErrorObjectByCode(int code) {
        // Maps the codes produced by transformErrorCode to messages; any other code, for example
        // 2000 from an SDK code of 8, falls to the default and reads as an unknown error.
        String msg;
        switch (code) {
            case 1000:
                msg = "Backend error.";
                break;
            case 1001:
                msg = "Parameter error.";
                break;
            case 1002:
                msg = "Invalid ad unit.";
                break;
            case 1003:
                msg = "Stringernal error.";
                break;
            case 1004:
                msg = "No suitable advertising.";
                break;
            case 1100:
                msg = "Too frequently invoked.";
                break;
            case 1102:
                msg = "Unsupported method.";
                break;
            case 1104:
                msg = "Network error.";
                break;
            default:
                msg = "Unknown error.";
                break;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errCode", code);
        jsonObject.put("errMsg", msg);
        return jsonObject;

    }

    @Override
    public void destroy() {
        // nothing to release
    }

    /**
     * Returns null when no app is currently running, and both callers then skip their
     * request-option update.
     */
    private App getFastAppInfo() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            FastLogUtils.e("package info is null.");
            return null;
        }
        App app = new App();
        app.setName__(appInfo.getName());
        app.setPkgname__(appInfo.getPackageName());
        app.setVersion__(appInfo.getVersionName());
        return app;

    }

    private RequestOptions.Builder getRequestOptionsBuilder() {
        App appInfo = getFastAppInfo();
        if (appInfo == null) {
            FastLogUtils.e("fast app info is null.");
            return null;
        }
        // Starts from the current global options rather than a blank builder, so tags set by
        // earlier calls survive this update.
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        builder.setApp(appInfo);
        return builder;
    }

    @Override
    public void load(JSCallback callback) {
        if (callback == null) {
            return;
        }
        // A null argument keeps the previously stored callback instead of clearing it.
        this.loadCallback = callback;
    }

    protected void callbackLoad() {
        if (loadCallback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "success");
        loadCallback.invoke(jsonObject);
    }

    protected void callbackLoadFail() {
        if (loadCallback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "fail");
        loadCallback.invoke(jsonObject);
    }

    /**
     * Uses one-shot invoke, which in Weex releases each callback after the call; the KeepAlive
     * variants below let the same listeners fire again on later events.
     */
    protected void callbackOnLoad(JSONObject jsonObject) {
        for (JSCallback callback : onLoadMap.values()) {
            callback.invoke(jsonObject);
        }
    }

    protected void callbackOnLoadKeepAlive(JSONObject jsonObject) {
        for (JSCallback callback : onLoadMap.values()) {
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

    protected void callbackOnClose(JSONObject jsonObject) {
        for (JSCallback callback : onCloseMap.values()) {
            callback.invoke(jsonObject);
        }
    }

    protected void callbackOnCloseKeepAlive(JSONObject jsonObject) {
        for (JSCallback callback : onCloseMap.values()) {
            callback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Each listener receives its own freshly built error object, so changes made by one listener
     * do not reach another.
     */
    protected void callbackOnError(int errorCode) {
        for (JSCallback callback : onErrorMap.values()) {
            callback.invoke(getErrorObjectByCode(errorCode));
        }
    }

    protected void callbackOnErrorKeepAlive(int errorCode) {
        for (JSCallback callback : onErrorMap.values()) {
            callback.invokeAndKeepAlive(getErrorObjectByCode(errorCode));
        }
    }

    /**
     * Translates SDK error codes into the module's public codes; for example 6 and 7 both become
     * 1002, and anything unlisted, including 0 or negatives, becomes 1003.
     */
    protected int transformErrorCode(int code) {
        switch (code) {
            case 1:
                return 1001; // "Parameter error."
            case 2:
                return 1104; // "Network error."
            case 3:
                return 1004; // "No suitable advertising."
            case 4:
                return 1100; // "Too frequently invoked."
            case 5:
                return 1102; // "Unsupported method."
            case 6:
            case 7:
                return 1002; // "Invalid ad unit."
            case 8:
                return 2000;
            default:
                return 1003; // Stringernal error.
        }
    }

    private enum RequestOptionType {
        // Child Protection
        CHILD_PROTECTION,
        // Under age of promise
        UNDER_AGE,
        // AdContentClassification
        CONTENT_CLASSIFICATION,
        // PersonalizedAd
        PERSONALIZED_AD,
    }

    /**
     * Numeric options are parsed before the builder is fetched, so a null or non-numeric value
     * throws NumberFormatException, is logged, and leaves the global options untouched. Content
     * classification is passed through as a string without checks. If no app is running the
     * builder stays null and nothing is written.
     */
    private void updateRequestOptions(RequestOptionType option, String value) {
        try {
            RequestOptions.Builder builder = null;
            switch (option) {
                case CHILD_PROTECTION: {
                    Integer val = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForChildProtection(val);
                    }
                    break;
                }
                case UNDER_AGE: {
                    Integer val = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setTagForUnderAgeOfPromise(val);
                    }
                    break;
                }
                case CONTENT_CLASSIFICATION: {
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setAdContentClassification(value);
                    }
                    break;
                }
                case PERSONALIZED_AD: {
                    personalizedAd = Integer.parseInt(value);
                    builder = getRequestOptionsBuilder();
                    if (builder != null) {
                        builder.setNonPersonalizedAd(personalizedAd);
                    }
                    break;
                }
                default:
                    break;
            }
            // The copied options are written back once here, after the chosen field has been set.
            if (builder != null) {
                HwAds.setRequestOptions(builder.build());
            }
        } catch (NumberFormatException e) {
            FastLogUtils.e("updateRequestOptions NumberFormatException");
            FastLogUtils.print2Ide(Log.ERROR, "param parse error: NumberFormatException");
        }
    }

    /**
     * Refreshes the global options with the current app info and turns off location in ad
     * requests; returns false, changing nothing, when no app is running.
     */
    protected boolean updatePersonalizedAdAndPackageInfo() {
        App appInfo = getFastAppInfo();
        if (appInfo == null) {
            return false;
        }
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        builder.setApp(appInfo);
        builder.setRequestLocation(false);
        HwAds.setRequestOptions(builder.build());
        return true;
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForChildProtection(String tagForChildProtection) {
        updateRequestOptions(RequestOptionType.CHILD_PROTECTION, tagForChildProtection);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setAdContentClassification(String adContentClassification) {
        updateRequestOptions(RequestOptionType.CONTENT_CLASSIFICATION, adContentClassification);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setTagForUnderAgeOfPromise(String tagForUnderAgeOfPromise) {
        updateRequestOptions(RequestOptionType.UNDER_AGE, tagForUnderAgeOfPromise);
    }

    @Override
    @JSMethod(uiThread = false)
    public void setNonPersonalizedAd(String nonPersonalizedAd) {
        updateRequestOptions(RequestOptionType.PERSONALIZED_AD, nonPersonalizedAd);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onLoad(JSCallback callback) {
        if (callback == null) {
            return;
        }
        // A later registration with the same callback id overwrites the earlier one.
        onLoadMap.put(callback.getCallbackId(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onError(JSCallback callback) {
        if (callback == null) {
            return;
        }
        onErrorMap.put(callback.getCallbackId(), callback);

    }

    @Override
    @JSMethod(uiThread = false)
    public void onClose(JSCallback callback) {
        if (callback == null) {
            return;
        }
        onCloseMap.put(callback.getCallbackId(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void offLoad(JSCallback callback) {
        // When getCurrentRpkVersion is below 1078 and a callback is given, only that listener is
        // removed; otherwise every load listener is dropped. For example, a value of 1100 with a
        // callback still clears the whole map.
        if (AppUtils.getCurrentRpkVersion() < 1078 && callback != null) {
            onLoadMap.remove(callback.getCallbackId());
        } else {
            onLoadMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offError(JSCallback callback) {
        // Same version rule as offLoad, applied to error listeners.
        if (AppUtils.getCurrentRpkVersion() < 1078 && callback != null) {
            onErrorMap.remove(callback.getCallbackId());
        } else {
            onErrorMap.clear();
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void offClose(JSCallback callback) {
        // Same version rule as offLoad, applied to close listeners.
        if (AppUtils.getCurrentRpkVersion() < 1078 && callback != null) {
            onCloseMap.remove(callback.getCallbackId());
        } else {
            onCloseMap.clear();
        }
    }

    @Override
    public void show(JSCallback callback) {
        if (callback == null) {
            return;
        }
        // Like load, only a non-null callback replaces the stored show callback that callbackShow
        // and callbackShowFail report to.
        this.showCallback = callback;
    }

    /**
     * Has no effect in this class; subclasses may override it.
     */
    @Override
    public void reportAdShow(JSONObject option) {
    }

    @Override
    public void reportAdClick(JSONObject option) {
    }

    protected void callbackShow() {
        if (showCallback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "success");
        showCallback.invoke(jsonObject);
    }

    protected void callbackShowFail() {
        if (showCallback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "fail");
        showCallback.invoke(jsonObject);
    }

    /**
     * report ad error code to bi
     *
     * @param errorCode error code
     * @param errorMsg  error message
     * @param instance WXSDKInstance
     * @param filePath file path
     */
    public void reportErrorToBI(int errorCode, String errorMsg, WXSDKInstance instance, String filePath) {
        // Delegates with isHap set to false.
        reportErrorToBI(errorCode, errorMsg, instance, filePath, false);
    }

    public void reportErrorToBI(int errorCode, String errorMsg, WXSDKInstance instance,
        String filePath, boolean isHap) {
        // Without an instance or context nothing is reported; only a warning is logged under the
        // given file path tag.
        if (instance == null || instance.getContext() == null) {
            FastLogUtils.w(filePath, "report to bi error cause context is null");
            return;
        }

        // Sends the error code as a string, together with the source package name and page path
        // taken from the instance.
        MaintainDataReporter.getInstance().reportServiceException(
            instance.getContext(),
            BiEventHelper.getSrcPackageName(instance),
            BiEventHelper.getSrcPagePath(instance),
            filePath,
            String.valueOf(errorCode),
            errorMsg, isHap);
    }
}
