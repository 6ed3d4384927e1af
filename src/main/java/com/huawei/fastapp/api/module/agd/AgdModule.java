/*
 * Bridges a Weex JS page to the AGD download client: it connects to it, starts, pauses, resumes
 * and cancels download tasks, queries them, relays progress events and reads install-referrer
 * data. Each JS-facing method first calls isInvalidInvoke, which answers the JS callback and stops
 * on bad input, a missing client or context, or a package outside the allow list, checked via
 * isTrustedRpk and getMatchedName. It then builds an IPC request, hands it to AgdManager with a
 * ResultCallback, and most replies go through processInvokeResult. The downloadCallbacks map is
 * the state shared between registerDownloadCallback and unregisterDownloadCallback.
 */
package com.huawei.fastapp.api.module.agd;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskInfo;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.referrer.request.QueryReferrerIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.referrer.response.QueryReferrerResponse;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Weex module, so mWXSDKInstance is the page instance that supplies the context and package
 * name, and every JS method gets its answer through a JSCallback rather than a return value.
 */
public class AgdModule extends WXModule {
    private static final String TAG = "AgdModule";
    /**
     * JSON keys used both to read the JS request parameters and to build the result objects sent
     * back, so the JS side reads the same names it sends.
     */
    private static final String STRING_PACKAGE_NAME = "packageName";
    private static final String STRING_MEDIA_PKG = "mediaPkg";
    private static final String STRING_ADV_INFO = "advInfo";
    private static final String STRING_DOWNLOAD_PARAMS = "downloadParams";
    private static final String STRING_REFERRER = "referrer";
    private static final String STRING_CLICK_TIME = "clickTime";
    private static final String STRING_INSTALL_TIME = "installTime";
    private static final String STRING_ADV_PLATFORM = "advPlatform";
    private static final String STRING_CONTENT_ID = "contentId";
    private static final String STRING_DOWNLOAD_FLAG = "downloadFlag";
    private static final String STRING_SUPPORT_FUNCTION = "supportFunction";
    private static final String STRING_INSTALL_TYPE = "installType";
    private static final String STRING_PROGRESS = "progress";
    private static final String STRING_TASKS = "tasks";
    private static final String STRING_APP_TYPE = "appType";
    private static final String STRING_STATUS = "status";
    /**
     * Optional flag in the request parameters; only an explicit false stops processInvokeResult
     * and onConnectionFailed from starting a user resolution screen.
     */
    private static final String STRING_IS_ALLOW_AGD_RESOLUTION = "isAllowAgdResolution";
    private static boolean IS_TRUSTED_RPK = false;
    /**
     * Status code that the result callbacks treat as success, matching case 0 in
     * processInvokeResult.
     */
    private static int INVOKE_SUCCESS = 0;

    // 请求名
    private enum ApiAction {
        /**
         * One value per JS-facing operation, used by isInvalidInvoke to pick which checks run;
         * DISCONNECT falls into that switch's default branch, so it would pass every check after
         * the callback test.
         */
        CONNECT, DISCONNECT, START_TASK, PAUSE_TASK, RESUME_TASK, CANCEL_TASK,
        REGISTER_CALLBACK, UNREGISTER_CALLBACK, QUERY_TASKS, GET_REFERRER
    }

    /**
     * Holds each registered progress stub keyed by the requested package name, so
     * unregisterDownloadCallback can hand the very same binder object back to the client. A second
     * successful registration for one package replaces the earlier stub. It is written inside an
     * asynchronous result callback and read from another JS call, which is why a ConcurrentHashMap
     * is used.
     */
    private ConcurrentHashMap<String, IDownloadCallback> downloadCallbacks = new ConcurrentHashMap<>();


    // 是否白名单
    public static String getMatchedName(String originName, Collection<String> checkList) {
        // Returns the allow-list entry as written, asterisks included, or an empty string when
        // nothing matches. An entry without "*" must equal the name. Otherwise each "*" is removed
        // anywhere in the entry and the rest is used as a prefix, so "com.example.*" matches
        // "com.example.game". An entry made only of asterisks
        // reduces to an empty prefix and matches any non-empty name. The first match in the
        // collection's iteration order wins.
        String name = "";
        // A null list or an empty name skips the loop, so neither can match even an all-asterisk
        // entry.
        if (TextUtils.isEmpty(originName) || checkList == null) {
            FastLogUtils.iF(TAG, "getMatchedName| MatchedName: " + name);
            return name;
        }
        for (String item : checkList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String tmp = item.replace("*", "");
            if (item.equals(tmp) ? originName.equals(item) : originName.startsWith(tmp)) {
                name = item;
                break;
            }
        }
        FastLogUtils.iF(TAG, "getMatchedName| MatchedName: " + name);
        return name;
    }

    /**
     * With null params this yields an empty string; otherwise fastjson's getString yields null for
     * an absent key, so callers test the result with TextUtils.isEmpty, which covers both.
     */
    private String getPackageName(JSONObject params) {
        if (params == null) {
            return "";
        }
        return params.getString(STRING_PACKAGE_NAME);
    }

    /**
     * Defaults to true when params is null or the key is absent or null, so resolution is offered
     * unless the page opts out.
     */
    private boolean isAllowAgdResolution(JSONObject params) {
        boolean isAllowAgdResolution = true;
        if (params != null) {
            Boolean tempVal = params.getBoolean(STRING_IS_ALLOW_AGD_RESOLUTION);
            if (tempVal != null) {
                isAllowAgdResolution = tempVal.booleanValue();
            }
        }
        return isAllowAgdResolution;
    }

    /**
     * Logs which of the two is missing so a failed call can be told apart in the log; callers only
     * use the boolean.
     */
    private boolean isContextNull(WXSDKInstance instance) {
        if (instance == null) {
            FastLogUtils.wF(TAG, "isContextNull| WXSDKInstance is null");
            return true;
        }
        Context context = instance.getContext();
        if (context == null) {
            FastLogUtils.wF(TAG, "isContextNull| WXSDKInstance.getContext() is null");
            return true;
        }
        return false;
    }

    /**
     * Decides whether the running page may use this module: trusted when
     * WXEnvironment.isApkLoader() is true, otherwise only when getMatchedName finds its package in
     * the AGD allow list.
     */
    private boolean isTrustedRpk() {
        if (WXEnvironment.isApkLoader()) {
            return true;
        }
        String rpkPkg = mWXSDKInstance.getPackageName();
        // For a fast game the package name comes from the app info instead of the instance, so the
        // allow-list entry must match the game's package.
        if (mWXSDKInstance instanceof FastSdkInstance && ((FastSdkInstance) mWXSDKInstance).isFastGame()) {
            FastLogUtils.iF(TAG, "isTrustedRpk| isGame rpk");
            rpkPkg = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        // Without an allow-list provider nothing can match, so the page is treated as untrusted.
        IFastAppWhiteList whitelistUtil = AppAllowListProvider.getWhiteList();
        if (whitelistUtil == null) {
            FastLogUtils.wF(TAG, "isTrustedRpk| whitelistUtil is null");
            return false;
        }
        String rpkPkgName = AgdModule.getMatchedName(rpkPkg, whitelistUtil.getAgdAllowedRpks());
        return !TextUtils.isEmpty(rpkPkgName);
    }

    /**
     * Returns true when the call must stop; in every such case except a null jsCallback it has
     * already answered the JS side, so callers just return. A null callback returns at once
     * because no reply can be sent.
     */
    private boolean isInvalidInvoke(ApiAction action, JSONObject params, JSCallback jsCallback) {
        FastLogUtils.iF(TAG, "isInvalidInvoke| call API:" + action);
        if (jsCallback == null) {
            FastLogUtils.eF(TAG, "isInvalidInvoke| JsCallback is null");
            return true;
        }

        // Check order matters for CONNECT: a missing context fails first, then an untrusted
        // package, then an existing connection answers success without calling AgdManager.init
        // again, and only then is the restriction level tested. The untrusted case replies with
        // invoke, while the others use invokeAndKeepAlive.
        switch (action) {
            case CONNECT:
                if (isContextNull(mWXSDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| context is null, return");
                    jsCallback.invokeAndKeepAlive(Result.builder().fail("connect failed", 2001));
                    return true;
                }
                if (!isTrustedRpk()) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| is not trusted rpk");
                    jsCallback.invoke(Result.builder().fail("is not trusted rpk", 2001));
                    return true;
                }
                if (AgdManager.isClientConnected()) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| already connected");
                    jsCallback.invokeAndKeepAlive(Result.builder().success());
                    return true;
                }

                // When the restriction level is RESTRICTION, connecting is refused with "card not
                // supported", so no client is created in that mode.
                if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| FastSDKManager.runMode() == FastSDKManager.RunMode.RESTRICTION");
                    jsCallback.invokeAndKeepAlive(Result.builder().fail("card not supported", 2001));
                    return true;
                }
                break;
            case START_TASK:
            case PAUSE_TASK:
            case RESUME_TASK:
            case CANCEL_TASK:
            case REGISTER_CALLBACK:
            case UNREGISTER_CALLBACK:
            case GET_REFERRER:
                // No break follows this block, so after the package name is found the operations
                // that need one fall through into the QUERY_TASKS checks below; QUERY_TASKS itself
                // needs no package name.
                if (TextUtils.isEmpty(getPackageName(params))) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| packageName is null");
                    jsCallback.invoke(Result.builder().fail("packageName is null", 2001));
                    return true;
                }
            case QUERY_TASKS:
                // The task operations need a client from AgdManager, so they fail with 2001 until
                // a client exists, which in practice means connect must run first.
                if (AgdManager.getClient() == null || isContextNull(mWXSDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| agdClient or context is null");
                    jsCallback.invoke(Result.builder().fail("cannot invoke, failed", 2001));
                    return true;
                }
                // The trust check runs again on each task call, not only at connect, so a page
                // outside the allow list cannot reuse a client another page set up.
                if (!isTrustedRpk()) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| is not trusted rpk");
                    jsCallback.invoke(Result.builder().fail("is not trusted rpk", 2001));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the start-download request from the JS parameters: a missing params object or an
     * empty packageName gives null, and every other field is optional.
     */
    private StartDownloadV2IPCRequest parseRequestParams(JSONObject params) {
        if (params == null) {
            return null;
        }
        String packageName = params.getString(STRING_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        StartDownloadV2IPCRequest startDownloadV2IPCRequest = new StartDownloadV2IPCRequest();
        startDownloadV2IPCRequest.setPackageName(packageName);

        // Optional string fields are set only when non-empty, so an empty string from JS is
        // treated like an absent key and the request keeps its own default.
        String mediaPkg = params.getString(STRING_MEDIA_PKG);
        if (!TextUtils.isEmpty(mediaPkg)) {
            startDownloadV2IPCRequest.setMediaPkg(mediaPkg);
        }
        String advInfo = params.getString(STRING_ADV_INFO);
        if (!TextUtils.isEmpty(advInfo)) {
            startDownloadV2IPCRequest.setAdvInfo(advInfo);
        }
        String extraParam = params.getString(STRING_DOWNLOAD_PARAMS);
        if (!TextUtils.isEmpty(extraParam)) {
            startDownloadV2IPCRequest.setDownloadParams(extraParam);
        }
        String referrer = params.getString(STRING_REFERRER);
        if (!TextUtils.isEmpty(referrer)) {
            startDownloadV2IPCRequest.setReferrer(referrer);
        }

        // Integer fields are set only when present; fastjson's getInteger gives null for an absent
        // key, and a present 0 is still passed on.
        Integer advPlatform = params.getInteger(STRING_ADV_PLATFORM);
        if (advPlatform != null) {
            startDownloadV2IPCRequest.setAdvPlatform(advPlatform);
        }
        String contentId = params.getString(STRING_CONTENT_ID);
        if (!TextUtils.isEmpty(contentId)) {
            startDownloadV2IPCRequest.setContentId(contentId);
        }
        Integer downloadFlag = params.getInteger(STRING_DOWNLOAD_FLAG);
        if (downloadFlag != null) {
            startDownloadV2IPCRequest.setDownloadFlag(downloadFlag);
        }
        Integer supportFunction = params.getInteger(STRING_SUPPORT_FUNCTION);
        if (supportFunction != null) {
            startDownloadV2IPCRequest.setSupportFunction(supportFunction);
        }
        String installType = params.getString(STRING_INSTALL_TYPE);
        if (!TextUtils.isEmpty(installType)) {
            startDownloadV2IPCRequest.setInstallType(installType);
        }
        return startDownloadV2IPCRequest;
    }

    /**
     * Turns the client's Status into a JS Result: code 0 becomes success, anything else a failure
     * carrying the status code. The reply uses invokeAndKeepAlive, so the same callback can be
     * answered again later.
     */
    private <T extends BaseIPCResponse> void processInvokeResult(JSONObject params, Status<T> status, JSCallback jsCallback) {
        int resultCode = status.getStatusCode();
        // With no instance or context the method returns without answering, so the JS callback
        // gets no reply on this path.
        if (isContextNull(mWXSDKInstance)) {
            FastLogUtils.eF(TAG, "processInvokeResult| context is null, return");
            return;
        }
        FastLogUtils.iF(TAG, "processInvokeResult| resultCode=" + resultCode);
        Context context = mWXSDKInstance.getContext();
        Result.Payload resultBuilder;
        switch (resultCode) {
            case 0:
                FastLogUtils.i(TAG, "processInvokeResult| invoke success");
                resultBuilder = Result.builder().success();
                break;
            default:
                // these codes may be resolved by the user, so offer the resolution first
                if (resultCode == 2 || resultCode == 6 || resultCode == 15) {
                    // Resolution needs an Activity to start from; with a non-Activity context, or
                    // when the page set isAllowAgdResolution to false, the failure is only
                    // reported. A SendIntentException is logged and the failure reply still
                    // follows.
                    if (isAllowAgdResolution(params) && context instanceof Activity) {
                        try {
                            FastLogUtils.wF(TAG, "processInvokeResult| startResolutionForResult");
                            status.startResolutionForResult((Activity) context, 6);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(TAG, "processInvokeResult| SendIntentException");
                        }
                    }
                    FastLogUtils.i(TAG, "processInvokeResult| invoke failed");
                    int childErrorCode = 0;
                    // Only code 6 adds the response's own result code to the message; for example
                    // status 6 with a TaskOperationResponse whose getResult() is 3 gives "failed,
                    // childErrorCode=3" with code 6. With no such response the child code stays 0.
                    if (resultCode == 6) {
                        if (status.getResponse() != null && status.getResponse() instanceof TaskOperationResponse) {
                            childErrorCode = ((TaskOperationResponse) status.getResponse()).getResult();
                        }
                        FastLogUtils.eF(TAG, "processInvokeResult| childErrorCode=" + childErrorCode);
                        resultBuilder = Result.builder().fail("failed, childErrorCode=" + childErrorCode, resultCode);
                    } else {
                        resultBuilder = Result.builder().fail("failed", resultCode);
                    }
                    break;
                }
                FastLogUtils.i(TAG, "processInvokeResult| invoke failed");
                resultBuilder = Result.builder().fail("failed", resultCode);
                break;
        }
        jsCallback.invokeAndKeepAlive(resultBuilder);
    }

    /**
     * uiThread = false lets Weex run this off the main thread; the reply comes later from the
     * ResultCallback.
     */
    @JSMethod(uiThread = false)
    public void cancelTask(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.CANCEL_TASK, params, jsCallback)) {
            return;
        }
        // Only the package name is sent, so the client picks the task by package alone.
        CancelTaskIPCRequest cancelTaskIPCRequest = new CancelTaskIPCRequest();
        cancelTaskIPCRequest.setPackageName(getPackageName(params));
        AgdManager.cancelTask(cancelTaskIPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.i(TAG, "cancelDownload| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    /**
     * Connection outcomes arrive through the ConnectionCallbacks below, and each answers with
     * invokeAndKeepAlive so the one JS callback can report success, failure or suspension over
     * time.
     */
    @JSMethod(uiThread = false)
    public void connect(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.CONNECT, params, jsCallback)) {
            return;
        }
        AgdApiClient.ConnectionCallbacks connectionCallbacks = new AgdApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                FastLogUtils.iF(TAG, "onConnected");
                jsCallback.invokeAndKeepAlive(Result.builder().success());
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // The failure is reported to JS first; only afterwards, for codes 4 or 7 and when
                // the page allows it, is a resolution screen started from the Activity.
                int resultCode = result.getStatusCode();
                FastLogUtils.eF(TAG, "SendIntentException| resultCode:" + resultCode);
                jsCallback.invokeAndKeepAlive(Result.builder().fail("onConnectionFailed:" + result.getErrorMessage(), resultCode));
                Context context = mWXSDKInstance.getContext();
                if (isAllowAgdResolution(params) && (resultCode == 4 || resultCode == 7) && context instanceof Activity) {
                    try {
                        FastLogUtils.wF(TAG, "onConnectionFailed| startResolutionForResult, resultCode=" + resultCode);
                        result.startResolutionForResult((Activity) context, 6);
                    } catch (IntentSender.SendIntentException e) {
                        FastLogUtils.eF(TAG, "onConnectionFailed| SendIntentException");
                    }
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                FastLogUtils.wF(TAG, "onConnectionSuspended| cause:" + cause);
                // The suspension cause is passed as the failure code, so the JS side gets the raw
                // cause value.
                jsCallback.invokeAndKeepAlive(Result.builder().fail("connection suspended", cause));
            }
        };
        // The context and callbacks go to AgdManager.init; this method itself sends no reply, so
        // the JS side hears back only through those callbacks.
        AgdManager.init(mWXSDKInstance.getContext(), connectionCallbacks);

    }


    /**
     * Takes no parameters and no callback, runs none of the isInvalidInvoke checks, and gives no
     * reply to the JS side.
     */
    @JSMethod(uiThread = false)
    public void disconnect() {
        AgdManager.disconnect();
    }

    @JSMethod(uiThread = false)
    public void getInstallReferrer(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.GET_REFERRER, params, jsCallback)) {
            return;
        }
        QueryReferrerIPCRequest queryReferrerIPCRequest = new QueryReferrerIPCRequest();
        // Kept final so the result callback can echo the requested package name in its reply.
        final String packageNamePrams = getPackageName(params);
        queryReferrerIPCRequest.setPackageName(packageNamePrams);
        AgdManager.getInstallReferrer(queryReferrerIPCRequest, new ResultCallback<QueryReferrerResponse>() {
            @Override
            public void onResult(Status<QueryReferrerResponse> status) {
                // On success the reply is built here and sent with invoke; any other code goes
                // through processInvokeResult instead.
                if (status.getStatusCode() == INVOKE_SUCCESS) {
                    String referrer = status.getResponse().getInstallReferrer();
                    long clickTime = status.getResponse().getClickTimestampSeconds();
                    long installTime = status.getResponse().getInstallTimestampSeconds();
                    JSONObject resultObject = new JSONObject();
                    resultObject.put(STRING_PACKAGE_NAME, packageNamePrams);
                    resultObject.put(STRING_REFERRER, referrer);
                    // Both timestamps are passed on as the client's values in seconds, not
                    // converted to milliseconds.
                    resultObject.put(STRING_CLICK_TIME, clickTime);
                    resultObject.put(STRING_INSTALL_TIME, installTime);
                    jsCallback.invoke(Result.builder().success(resultObject));
                    return;
                }
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void pauseTask(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.PAUSE_TASK, params, jsCallback)) {
            return;
        }
        PauseTaskIPCRequest pauseTaskIPCRequest = new PauseTaskIPCRequest();
        pauseTaskIPCRequest.setPackageName(getPackageName(params));
        AgdManager.pauseTask(pauseTaskIPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.i(TAG, "pauseDownload| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void queryTasks(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.QUERY_TASKS, params, jsCallback)) {
            return;
        }
        // The query takes no package name and asks for every task the client knows.
        AgdManager.queryTasks(new QueryTaskIPCRequest(), new ResultCallback<QueryTaskResponse>() {
            @Override
            public void onResult(Status<QueryTaskResponse> status) {
                int resultCode = status.getStatusCode();
                FastLogUtils.i(TAG, "queryTasks| onResult:" + status.getStatusCode());
                if (resultCode == INVOKE_SUCCESS) {
                    Map<String, TaskInfo> map = status.getResponse().getTaskList();
                    JSONObject resultObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // An empty task map still yields a reply with an empty tasks array; entries
                    // appear in the map's iteration order, one object per package with its app
                    // type, status and progress.
                    if (map.size() > 0) {
                        for (Map.Entry<String, TaskInfo> entry : map.entrySet()) {
                            JSONObject object = new JSONObject();
                            object.put(STRING_PACKAGE_NAME, entry.getKey());
                            object.put(STRING_APP_TYPE, entry.getValue().getAppStatusType());
                            object.put(STRING_STATUS, entry.getValue().getStatus());
                            object.put(STRING_PROGRESS, entry.getValue().getProgress());
                            jsonArray.add(object);

                            FastLogUtils.d(TAG, "packageName = " + entry.getKey() + ", statusType = " +
                                    entry.getValue().getAppStatusType() +
                                    ", status = " + entry.getValue().getStatus() +
                                    ", progress = " + entry.getValue().getProgress());
                        }
                    }
                    resultObject.put(STRING_TASKS, jsonArray);
                    jsCallback.invokeAndKeepAlive(Result.builder().success(resultObject));
                    return;
                }
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    /**
     * Registers a binder stub that forwards progress for one package; the stub is stored only when
     * registration succeeds, which lets unregisterDownloadCallback find it later.
     */
    @JSMethod(uiThread = false)
    public void registerDownloadCallback(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.REGISTER_CALLBACK, params, jsCallback)) {
            return;
        }
        RegisterDownloadCallbackIPCRequest registerDownloadCallbackIPCRequest = new RegisterDownloadCallbackIPCRequest();
        final String packageNamePrams = getPackageName(params);
        registerDownloadCallbackIPCRequest.setPackageName(packageNamePrams);
        // Each refreshAppStatus call turns into one callback event on the same JS callback, kept
        // alive so it can fire for every progress update.
        final IDownloadCallback.Stub downloadCallback = new IDownloadCallback.Stub() {
            @Override
            public String getDownloadRegisterKey() throws RemoteException {
                return null;
            }

            @Override
            public void refreshAppStatus(String packageName, int appType, int status, int progress) throws RemoteException {
                FastLogUtils.d(TAG, "refreshAppStatus| packageName;" + packageName + ",appType:" + appType
                        + ",status:" + status + ",progress:" + progress);
                JSONObject paramsObject = new JSONObject();
                paramsObject.put(STRING_PACKAGE_NAME, packageName);
                paramsObject.put(STRING_APP_TYPE, appType);
                paramsObject.put(STRING_STATUS, status);
                paramsObject.put(STRING_PROGRESS, progress);
                // Sent through Result.builder().callback rather than success, so the JS side gets
                // the raw status fields of each progress event.
                jsCallback.invokeAndKeepAlive(Result.builder().callback(paramsObject));
            }
        };
        registerDownloadCallbackIPCRequest.setCallback(downloadCallback);
        AgdManager.registerDownloadCallback(registerDownloadCallbackIPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.i(TAG, "registerDownloadCallback| onResult:" + status.getStatusCode());
                // Stores the stub before replying, so a JS unregister sent right after the success
                // reply finds it in the map.
                if (INVOKE_SUCCESS == status.getStatusCode()) {
                    downloadCallbacks.put(packageNamePrams, downloadCallback);
                }
                // The registration result itself is still reported through processInvokeResult, on
                // the same callback that later receives the progress events.
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void resumeTask(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.RESUME_TASK, params, jsCallback)) {
            return;
        }
        ResumeTaskIPCRequest resumeTaskIPCRequest = new ResumeTaskIPCRequest();
        resumeTaskIPCRequest.setPackageName(getPackageName(params));
        AgdManager.resumeTask(resumeTaskIPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.i(TAG, "resumeDownload| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    @JSMethod(uiThread = false)
    public void startDownloadTask(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.START_TASK, params, jsCallback)) {
            return;
        }
        // isInvalidInvoke has already confirmed a non-empty packageName, and parseRequestParams
        // copies the remaining optional fields into the request.
        StartDownloadV2IPCRequest startDownloadV2IPCRequest = parseRequestParams(params);
        if (startDownloadV2IPCRequest == null) {
            jsCallback.invoke(Result.builder().fail("request params is null, failed", 2001));
            FastLogUtils.e(TAG, "startDownloadTask| request params is null, failed");
            return;
        }
        // Logs the full parameter object, including advertising and referrer fields, at debug
        // level.
        FastLogUtils.d(TAG, "startDownloadTask| " + params.toString());
        AgdManager.startDownloadTask(startDownloadV2IPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.iF(TAG, "startDownloadTask| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, jsCallback);
            }
        });
    }

    /**
     * Unregisters only a stub that this module stored for the same package name; a package never
     * registered here, or whose registration failed, ends with "downloadCallback is null".
     */
    @JSMethod(uiThread = false)
    public void unregisterDownloadCallback(final JSONObject params, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiAction.UNREGISTER_CALLBACK, params, jsCallback)) {
            return;
        }
        UnregisterDownloadCallbackIPCRequest unregisterDownloadCallbackIPCRequest = new UnregisterDownloadCallbackIPCRequest();
        final String packageNamePrams = getPackageName(params);
        unregisterDownloadCallbackIPCRequest.setPackageName(packageNamePrams);
        // The stub from registerDownloadCallback must be sent back, since the client is given that
        // same object to drop.
        IDownloadCallback mDownloadCallback = downloadCallbacks.get(packageNamePrams);
        if (mDownloadCallback == null) {
            jsCallback.invoke(Result.builder().fail("downloadCallback is null", 2001));
            FastLogUtils.e(TAG, "mDownloadCallback is null");
            return;
        }
        // The stored stub is sent back, and the result is then reported through
        // processInvokeResult like the other task operations.
        unregisterDownloadCallbackIPCRequest.setCallback(mDownloadCallback);
        AgdManager.unregisterDownloadCallback(unregisterDownloadCallbackIPCRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.i(TAG, "unregisterDownloadCallback| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, jsCallback);
            }
        });
    }
}
