/*
 * Bridges JS calls to the BI reporter: reportBI logs an app open, onEvent logs a named event with
 * properties, onReport logs a data type, and operReport logs an operation with its uri. Each
 * method checks the calling rpk against an allow list before reporting anything. reportBI checks
 * through AgdModule and the AGD allowed-rpk list, while the other three use
 * DeviceModule.isWhiteList. When no reporter adapter is set the reporting is skipped, yet
 * reportBI, onEvent and onReport still answer success.
 */
package com.huawei.fastapp.api.module.bireport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bi 上报模块 brige
 *
 */
public class BIReportModule extends WXModule {
    private static final String TAG = "BiReportModule";

    /**
     * jscallback error
     *
     * @param jsCallback callback
     * @param errMsg errorMsg
     * @param errCode errCode
     */
    private void handleFailCallback(JSCallback jsCallback, Object errMsg, int errCode) {
        // Both helpers tolerate a null callback, so callers can pass it unchecked.
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(Result.builder().fail(errMsg, errCode));
    }

    /**
     * jscallback success
     *
     * @param jsCallback callback
     * @param result result object
     */
    private void handleSuccessCallback(JSCallback jsCallback, Object result) {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(Result.builder().success(result));
    }

    /**
     * 判断包名是否在白名单列表中
     *
     * @param packageName 包名
     * @return 是否在白名单列表中
     */
    private boolean hasContainsAgdAllowedRpk(String packageName) {
        List<String> agdRpkAllowed;

        // With no allow-list configuration every package is refused. Otherwise a package passes
        // when AgdModule finds a non-empty match in the allowed rpk list.
        IFastAppWhiteList cfg = AppAllowListProvider.getFastAppWhiteList();
        if (cfg != null) {
            agdRpkAllowed = cfg.getAgdAllowedRpks();
            if (!TextUtils.isEmpty(AgdModule.getMatchedName(packageName, agdRpkAllowed))) {
                return true;
            }
        }
        return false;
    }

    /**
     * BI上报
     *
     * @param packageName 包名
     * @param jsCallback 回调
     */
    @JSMethod(uiThread = false)
    public void reportBI(String packageName, JSCallback jsCallback) {
        // Validation here answers with code 4001, unlike the 200 and 206 used by the other
        // methods.
        if (packageName == null || mWXSDKInstance == null
            || mWXSDKInstance.getContext() == null || mWXSDKInstance.getPackageName() == null) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("failed", 4001));
            }
            return;
        }
        // The allow-list check uses the running rpk's own package, while the packageName argument
        // is the one reported as opened.
        String rpkPackageName = mWXSDKInstance.getPackageName();
        if (!hasContainsAgdAllowedRpk(rpkPackageName)) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("rpk packageName not in the whiteList", 4001));
            }
            FastLogUtils.i(TAG, "rpk packageName not in the whiteList");
            return;
        }

        // Once past the allow list, an empty package name or a missing callback ends the call
        // without any answer.
        if (TextUtils.isEmpty(packageName) || jsCallback == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        // Only an Activity context reports the open and answers success; any other context gets no
        // callback.
        if (context instanceof Activity) {
            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                biReporter.reportAppOpen(context, packageName);
            }
            jsCallback.invoke(Result.builder().success("BIReport success"));
            FastLogUtils.i(TAG, "BIReport success");
        }
    }

    /**
     * onEvent report
     *
     * @param param json param
     * @param jsCallback callback
     */
    @JSMethod
    public void onEvent(String param, JSCallback jsCallback) {
        // onEvent and onReport refuse a missing instance or context up front with code 200.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }
        // The page config, and with it the package name, is read only from a FastSdkInstance;
        // other instances are refused as an internal error.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        String packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();

        // 校验rpk，非白名单不通过
        if (!DeviceModule.isWhiteList(packageName)) {
            FastLogUtils.d(TAG, "rpk not in the whiteList");
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        // An empty parameter is refused only after the allow-list check, so a refused rpk sees 206
        // first.
        if (TextUtils.isEmpty(param)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            // A missing dataType makes parseInt(null) throw NumberFormatException, and a
            // non-numeric one fails too. Both land in the catch below, as does malformed JSON.
            int dataType = Integer.parseInt(jsonObject.getString("dataType"));
            String eventName = jsonObject.getString("name");
            if (eventName == null) {
                handleFailCallback(jsCallback, "invalid param", 200);
                return;
            }
            JSONObject properties = jsonObject.getJSONObject("properties");
            // Each property value is serialised back to JSON text, so a string x becomes "x" with
            // quotes while 3 stays 3. Insertion order is kept.
            LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
            if (null != properties) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    values.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
                }
            }

            Context context = mWXSDKInstance.getContext();
            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                // The event name is prefixed with the package, so the name click from package p is
                // reported as p-click.
                biReporter.reportEventWithParams(context, dataType, packageName + "-" + eventName, values);
            }
            // Success is reported whether or not a reporter was available.
            handleSuccessCallback(jsCallback, "onEvent success");
        } catch (JSONException | NumberFormatException exp) {
            FastLogUtils.e(TAG, "[onEvent] Exception " + exp.getMessage());
            handleFailCallback(jsCallback, "Exception " + exp.getMessage(), 200);
        }
    }

    /**
     * onReport report
     *
     * @param param json param
     * @param jsCallback callback
     */
    @JSMethod
    public void onReport(String param, JSCallback jsCallback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        String packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();

        // 校验rpk，非白名单不通过
        if (!DeviceModule.isWhiteList(packageName)) {
            FastLogUtils.d(TAG, "rpk not in the whiteList");
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        if (TextUtils.isEmpty(param)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        try {
            // Only dataType is read from the parameter, and the same parse errors as in onEvent
            // are caught.
            int dataType = Integer.parseInt(JSON.parseObject(param).getString("dataType"));

            Context context = mWXSDKInstance.getContext();
            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                biReporter.onReport(context, dataType);
            }
            handleSuccessCallback(jsCallback, "onReport success");
        } catch (JSONException | NumberFormatException exp) {
            FastLogUtils.e(TAG, "[onEvent] Exception " + exp.getMessage());
            handleFailCallback(jsCallback, "Exception " + exp.getMessage(), 200);
        }
    }

    /**
     * oper report
     *
     * @param param json param
     * @param jsCallback callback
     */
    @JSMethod
    public void operReport(String param, JSCallback jsCallback) {
        // A null instance also fails this check, so no separate null test comes before it.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        String packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();

        // 校验rpk，非白名单不通过
        if (!DeviceModule.isWhiteList(packageName)) {
            FastLogUtils.d(TAG, "rpk not in the whiteList");
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        if (TextUtils.isEmpty(param)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        // The context is checked only after the allow list and the parameter, unlike onEvent and
        // onReport.
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            handleFailCallback(jsCallback, "context is null", 200);
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(param);
            // A missing oper or uri key comes through as null and is passed on as is.
            String oper = jsonObject.getString("oper");
            String uri = jsonObject.getString("uri");
            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                // The callback goes to the reporter, which answers it; with no reporter set, the
                // callback is never invoked.
                biReporter.reportJsEvent(context, oper, uri, jsCallback);
            }
        } catch (JSONException | NumberFormatException exp) {
            FastLogUtils.e(TAG, "[operReport] Exception " + exp.getMessage());
            handleFailCallback(jsCallback, "Exception " + exp.getMessage(), 200);
        }
    }
}
