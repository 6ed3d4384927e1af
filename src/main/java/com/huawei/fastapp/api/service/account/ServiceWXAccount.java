/*
 * Weex module that gives script an authorize call and a getType call for WX login. authorize
 * checks the service region, the scope parameter, the SDK instance and the appId from the page's
 * feature config. It then starts WXAccountActivity for a result with request code 102, passing the
 * callback's instance and callback ids as extras. When that activity returns, onActivityResult
 * rebuilds a SimpleJSCallback from those ids and turns the result tag into a success, cancel or
 * fail payload. Only these ids, not the callback object, travel through the activity round trip.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class ServiceWXAccount extends WXModule {
    private static final String TAG = "ServiceWXAccount";

    /**
     * Feature name looked up in the page config. Its entry must hold an appId for authorize to go
     * on.
     */
    private static final String WX_MODULE_NAME = "service.wxaccount";

    private static final String WX_NONE = "NONE";

    /**
     * Package that getType checks for. The app login type is reported only when this package is
     * installed.
     */
    private static final String PACKAGE_NAME = "com.tencent.mm";

    private IWXAPI mWxApi;

    /**
     * Runs off the UI thread. params is a JSON string, and only its scope and state fields are
     * read: scope is required, state may be absent. Each failed check reports to callback and ends
     * the call. If the context is not an Activity, nothing is started and callback is never
     * invoked.
     */
    @JSMethod(uiThread = false)
    public void authorize(String params, JSCallback callback) {
        // Outside the China service region the call fails with code 205 before params are parsed.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                    205));
            }
            return;
        }
        String state = null;
        String scope = null;
        // When parseObject yields null, scope stays null, so the empty-scope check below reports
        // the failure.
        JSONObject paramsObject = JSON.parseObject(params);
        if (paramsObject != null) {
            state = paramsObject.getString("state");
            scope = paramsObject.getString("scope");
        }
        if (TextUtils.isEmpty(scope)) {
            AccountUtil.reportFailure(callback, " param scope in wxAccount can not null", 200);
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            AccountUtil.reportFailure(callback, " SDKInstance can not null", 200);
            return;
        }

        // Page config, and with it the appId, is reachable only through FastSdkInstance. For any
        // other instance type the problem is only logged and callback is not invoked.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.e(TAG, "obj can not cast to FastSDKInstance");
            return;
        }
        FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        if (fastSdkInstance.getPageConfig().getFeatureConfig(WX_MODULE_NAME) == null) {
            AccountUtil.reportFailure(callback, " get packageInfo error", 200);
            return;
        }
        String appId = fastSdkInstance.getPageConfig().getFeatureConfig(WX_MODULE_NAME).getString(
            AccountUtil.APP_ID);
        String packageName = fastSdkInstance.getPageConfig().getPackageName();
        if (TextUtils.isEmpty(appId)) {
            AccountUtil.reportFailure(callback, AccountUtil.MSG_WX_APP_ID_NULL, AccountUtil.ERR_APP_ID_NULL);
            return;
        }
        // Reuses getType. Unless it returns TYPE_APP (supported region and system, package
        // installed), the request is refused with code 200.
        if (getType().equalsIgnoreCase(WX_NONE)) {
            AccountUtil.reportFailure(callback, " no login way support ", 200);
            return;
        }

        Activity activity = null;
        Context context = fastSdkInstance.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
            // The extras carry everything WXAccountActivity needs. The instance and callback ids
            // come back in its result. __is_req__ marks this Intent as starting a new request
            // rather than delivering an SDK reply.
            Intent intent = new Intent(activity, WXAccountActivity.class);
            intent.putExtra(AccountUtil.APP_ID, appId);
            intent.putExtra(AccountUtil.SCOPE, scope);
            intent.putExtra(AccountUtil.STATE, state);
            intent.putExtra(AccountUtil.INSTANCE_ID, callback.getInstanceId());
            intent.putExtra(AccountUtil.CALLBACK_ID, callback.getCallbackId());
            intent.putExtra(AccountUtil.PACKAGE_NAME, packageName);
            intent.putExtra("__is_req__", true);

            // Request code 102 must match the check in onActivityResult, or the result is ignored.
            WXAccountActivity.startActivitySafely(activity, intent, 102);
        }
    }

    /**
     * Returns TYPE_APP only when three things hold: the region is China,
     * ShareUtils.logEmuiVersion() is true, and the package is installed with a context available.
     * Every other path returns NONE. TYPE_WEB is never returned here.
     */
    @JSMethod(uiThread = false)
    public String getType() {
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return WX_NONE;
        }
        if (ShareUtils.logEmuiVersion()) {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                if (InstalledPackageUtils.isPackageInstalled(mWXSDKInstance.getContext(), PACKAGE_NAME)) {
                    return AccountUtil.TYPE_APP;
                }
            }
        }
        return WX_NONE;
    }

    /**
     * Wraps the Intent in SafeIntent before both the super call and the reads below. The result is
     * dropped without any callback in these cases: another request code, a non-OK result, a null
     * or unparseable Intent, an empty result tag, or missing ids.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SafeIntent safeIntent = null;
        if (intent != null) {
            safeIntent = new SafeIntent(intent);
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);
        if (requestCode != 102) {
            // not local request code
            return;
        }
        if (resultCode != Activity.RESULT_OK || safeIntent == null || CommonUtils.hasParseException(safeIntent)) {
            return;
        }
        String callbackResult = safeIntent.getStringExtra(AccountUtil.CALLBACK_RESULT);
        String callbackId = safeIntent.getStringExtra(AccountUtil.CALLBACK_ID);
        String instanceId = safeIntent.getStringExtra(AccountUtil.INSTANCE_ID);
        if (TextUtils.isEmpty(callbackResult)) {
            return;
        }
        JSCallback callback = null;
        if (!TextUtils.isEmpty(callbackId) && !TextUtils.isEmpty(instanceId)) {
            // A new SimpleJSCallback addressed by the two ids stands in for the callback passed to
            // authorize, which this module does not keep.
            callback = new SimpleJSCallback(instanceId, callbackId);
        }
        if (callback == null) {
            return;
        }
        Result.Payload result;
        switch (callbackResult) {
            case AccountUtil.RESULT_SUCCESS:
                // Success forwards code, state, lang and country as WXAccountActivity.onResp
                // stored them. Any of them is null if that extra is absent.
                HashMap<String, Object> resultMap = new HashMap<>(4);
                resultMap.put(AccountUtil.CODE, safeIntent.getStringExtra(AccountUtil.CODE));
                resultMap.put(AccountUtil.STATE, safeIntent.getStringExtra(AccountUtil.STATE));
                resultMap.put(AccountUtil.LANG, safeIntent.getStringExtra(AccountUtil.LANG));
                resultMap.put(AccountUtil.COUNTRY, safeIntent.getStringExtra(AccountUtil.COUNTRY));
                result = Result.builder().success(resultMap);
                break;
            case AccountUtil.RESULT_CANCEL:
                result = Result.builder().cancel("");
                break;
            case AccountUtil.RESULT_FAIL:
                // The error code arrives as a string, because onResp stores it with
                // String.valueOf.
                result = Result.builder().fail(safeIntent.getStringExtra(AccountUtil.ERROR_MESSAGE),
                    safeIntent.getStringExtra(AccountUtil.ERROR_CODE));
                break;
            default:
                // An unknown tag goes through reportFailure with code 200. That invokes the
                // callback once rather than keeping it alive.
                AccountUtil.reportFailure(callback, " call back from WEI XIN fail ", 200);
                return;
        }
        // invokeAndKeepAlive delivers the payload and leaves the callback usable for later
        // invocations.
        callback.invokeAndKeepAlive(result);
    }
}
