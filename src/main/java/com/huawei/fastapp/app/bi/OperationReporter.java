/*
 * Reports quick app operation traces to the store server through ServerAgent, using a startup
 * request to obtain a sign that the report request carries. The static reportRpkOpen path makes
 * sure the store address is set, fetches the sign through requestSign, builds a quickapp report
 * URI and sends a DistOperReportRequest, answering an OperationCallback via notifyCallback. The
 * instance path reportOperation stores a package, version and JS callback. On the network executor
 * it then runs a login task, a startup request and the report in sequence, sending DFX data for
 * each server reply. reportOperAsync and reportOperAsyncWithType post reports whose results are
 * ignored.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.AccountCache;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.FailureCallback;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.fastapp.LoginTaskProvider;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.PhoneInfoManager;
import com.huawei.fastapp.ResultResponse;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.TaskRunnable;
import com.huawei.fastapp.TrialModeUtil;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.GrsServerUrls;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * OperationReporter for operation report
 *
 */
public class OperationReporter {
    private static final String tag = "ReportOperationUtils";

    /**
     * Set once by the constructor; the instance flow uses it for the login task, device ids, trial
     * mode checks and DFX reporting.
     */
    private Context context;

    /**
     * appPackage, appVersion and callback are written by reportOperation and read later from
     * asynchronous server callbacks, so they hold the values of the most recent reportOperation
     * call.
     */
    private String appPackage;

    private String appVersion;

    /**
     * May be null; callSuccess and callFail then do nothing.
     */
    private JSCallback callback;

    /**
     * 定义operType（上报类型）为13时的字符串常量值
     */
    public static final String operTypeThirteen = "13";

    /**
     * 定义operType（上报类型）为16时的字符串常量值
     */
    public static final String operTypeSixteen = "16";

    /**
     * 定义operType（上报类型）为5时的字符串常量值
     */
    public static final String operTypeFive = "5";

    /**
     * Scheme of the URI built by buildReportUri.
     */
    private static final String scheme = "quickapp";

    /**
    *  request operation callback
    */
    public interface OperationCallback {
        /**
         * request success
         */
        void onSuccess(String msg);

        /**
         * request failed
         */
        void onFailure2();
    }

    /**
     *fast service context
     */
    public OperationReporter(Context context) {
        // Only the context is set here; appPackage, appVersion and callback stay null until
        // reportOperation runs.
        this.context = context;
    }

    // 两个client API都走了这里，代码都是通用（除了req和resp不同）
    private static void reportDfxStore(Context context, String name, String reqId, long timeCost, ResponseBean reps) {
        // When no DFX hook is configured, nothing is reported and the caller continues normally.
        IDfxStoreApiHook reportApi = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (reportApi != null) {
            reportApi.dfxStoreReportBI(context, name, reqId, timeCost, reps);
        }
    }

    private static String buildReportUri(String path, String source) {
        URI uri;
        String report = "";
        try {
            uri = new URI(scheme, null, path, -1, null, "source=" + source, null);
            report = uri.toString();
        } catch (URISyntaxException e) {
            FastLogUtils.e(tag, "URISyntaxException = " + e.getMessage());
        }
        return report;
    }

    private static DistOperReportRequest buildOperReportRequest(Context context, String sign, String appId,
        String report) {
        // Uses the same service type value 28 as buildStartupRequest, then adds the sign and the
        // unique device id, type and real type from DeviceInfoUtil2.
        DistOperReportRequest requestReport = DistOperReportRequest.create(appId, report, 28);
        requestReport.setSign(sign);
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil2.getUniqueIdInfo(context);
        requestReport.setDeviceId_(uniqueId.id);
        requestReport.setDeviceIdType_(uniqueId.type);
        requestReport.setDeviceIdRealType(uniqueId.realType);
        // Run mode is 3 in trial mode and 2 otherwise, the same rule used by every request built
        // in this class.
        requestReport.setRunMode(TrialModeUtil.isTrialMode(context) ? 3 : 2);
        return requestReport;
    }

    /**
     * Sends a startup request without authorization and passes its sign to the callback. Any
     * Throwable while building or sending the request becomes a failure callback.
     */
    private static void requestSign(Context context, OperationCallback callback) {
        try {
            FastLogUtils.d(tag, "call client.front2 to get sign .");
            StartupRequest request = buildStartupRequest(null);
            request.setRunMode(TrialModeUtil.isTrialMode(context) ? 3 : 2);
            // Mcc, mnc and phone type are copied only when all three are non-null. Because this
            // runs after buildStartupRequest, these values replace the blanks that method sets
            // outside China.
            if (QuickAppManager.getInstance().getConfig().getBiCallback().getMcc() != null
                    && QuickAppManager.getInstance().getConfig().getBiCallback().getMnc() != null
                    && QuickAppManager.getInstance().getConfig().getBiCallback().getDeviceType() != null) {
                request.setMcc_(QuickAppManager.getInstance().getConfig().getBiCallback().getMcc());
                request.setMnc_(QuickAppManager.getInstance().getConfig().getBiCallback().getMnc());
                request.setPhoneType_(QuickAppManager.getInstance().getConfig().getBiCallback().getDeviceType());
            }
            // Replaces the REQUEST_NETWORK_REF_CACHE type set in buildStartupRequest with
            // cache-first for the sign lookup.
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
            sendRequest(context, request, callback);
        } catch (Throwable e) {
            FastLogUtils.e(tag, "get sign exception");
            notifyCallback(callback, false, "");
        }
    }

    /**
     * A null callback makes this a no-op. The sign argument is delivered only on success; failures
     * carry no value.
     */
    private static void notifyCallback(OperationCallback callback, boolean succFlag, String sign) {
        if (callback == null) {
            return;
        }
        if (succFlag) {
            callback.onSuccess(sign);
        } else {
            callback.onFailure2();
        }
    }

    private static void sendRequest(Context context, final BaseRequestBean request, final OperationCallback callback) {
        final long timeCost = System.currentTimeMillis();
        ServerAgent.invokeServer(request, new IServerCallBack() {
            // callback:one for all
            @Override
            public void notifyResult(RequestBean req, ResponseBean resp) {
                // A reply counts as successful only when both the response code and the return
                // code are 0.
                if (resp.getResponseCode() == 0 && resp.getRtnCode_() == 0) {
                    // getStartupSign
                    if (req instanceof StartupRequest && resp instanceof StartupResponse) {
                        String sign = ((StartupResponse) resp).getSign_();
                        notifyCallback(callback, true, sign);
                    } else if (req instanceof DistOperReportRequest && resp instanceof ResultResponse) {
                        FastLogUtils.d(tag, "report success");
                        notifyCallback(callback, true, "");
                    } else {
                        notifyCallback(callback, false, "");
                    }
                } else {
                    FastLogUtils
                        .e(tag, "resCode = " + resp.getResponseCode() + "; rtnCode = " + resp.getRtnCode_());
                    notifyCallback(callback, false, "");
                }
            }

            @Override
            public void prePostResult(RequestBean req, ResponseBean resp) {
                FastLogUtils.w(tag, "prePostResult");
            }
        });
    }

    /**
     * authorization may be null or empty; the instance flow passes a JSON string, null or "". The
     * cache id gets "28" appended and the service type is 28, matching the report requests.
     */
    private static StartupRequest buildStartupRequest(String authorization) {
        StartupRequest req = StartupRequest.newInstance();
        req.setAuthorization(authorization);
        req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        req.setCacheExpiredTime(168);
        req.setCacheID(req.getCacheID() + "28");
        req.setServiceType_(28);
        req.setBlockIfProtocolNotAgreed(false);
        req.setIsFirstLaunch_(0);
        req.setAccountZone_(AgreementRegionHelper.INSTANCE.getCountry());
        // Outside China the mcc and mnc are blanked; requestSign may overwrite them afterwards.
        if (AgreementRegionHelper.INSTANCE.isChinaCountry() == false) {
            req.setMcc_("");
            req.setMnc_("");
        }
        FastLogUtils.d(tag, "req.getAccountZone_:" + req.getAccountZone_());
        // The locale comes from PhoneInfoManager.buildKey.
        req.setLocale_(PhoneInfoManager.buildKey());
        return req;
    }

    private static void callSuccess(JSCallback callback, Object data) {
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().success(data));
    }

    /**
     * Failure results carry the given code: the server response code, or 200 when the response
     * type is wrong or login fails.
     */
    private static void callFail(JSCallback callback, Object data, int code) {
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().fail(data, code));
    }

    /**
     * Registers the GRS store URL under "server.store" only when no address is set yet, so an
     * existing address is kept. reportOperation repeats these steps inline.
     */
    private static void ensureStoreServerAddr() {
        ServerAddrConfig.ServerAddr storeAddr = ServerAddrConfig.getServerAddr("server.store");
        if (TextUtils.isEmpty(storeAddr.getAddr())) {
            storeAddr.setAddr(GrsServerUrls.getStoreServerUrl());
            ServerAddrConfig.registerServerAddr("server.store", storeAddr);
        }
    }

    /**
     * reportRpkOpen 上报rpk打开
     */
    public static void reportRpkOpen(final Context context, final String appId, final String path, final String source,
        final OperationCallback callback) {
        // An empty path returns at once, without sending any request and without calling the
        // callback.
        if (TextUtils.isEmpty(path)) {
            FastLogUtils.e(tag, "openRpkReportStore params error");
            return;
        }

        ensureStoreServerAddr();

        // This is a two-step chain: the report is sent only after a non-empty sign arrives, and
        // each failure along the way ends with onFailure2.
        requestSign(context, new OperationCallback() {
            @Override
            public void onSuccess(String sign) {
                // An empty sign counts as a failure, because the report request is built with the
                // sign.
                if (!TextUtils.isEmpty(sign)) {
                    // 获取报告uri
                    String report = buildReportUri(path, source);
                    if (!TextUtils.isEmpty(report)) {
                        BaseRequestBean operRequest = buildOperReportRequest(context, sign, appId, report);
                        FastLogUtils.d(tag, operRequest.toString());
                        sendRequest(context, operRequest, callback);
                    } else {
                        FastLogUtils.e(tag, "report uri is empty");
                        notifyCallback(callback, false, "");
                    }
                } else {
                    FastLogUtils.e(tag, "get empty sign");
                    notifyCallback(callback, false, "");
                }
            }

            @Override
            public void onFailure2() {
                notifyCallback(callback, false, "");
            }
        });
    }

    /**
     * Built from the appPackage and appVersion fields, so it depends on reportOperation having set
     * them. Unlike buildOperReportRequest, it adds no device id fields.
     */
    private DistOperReportRequest buildCachedOperRequest(String sign) {
        DistOperReportRequest operRequest = DistOperReportRequest.create(appPackage, appVersion, 28);
        operRequest.setRunMode(TrialModeUtil.isTrialMode(context) ? 3 : 2);
        operRequest.setSign(sign);
        return operRequest;
    }

    /**
     * DFX data is sent first for every reply. The JS callback then gets the server description, or
     * "operSuccess" when the description is empty. A failure carries the response code, or 200
     * when the reply is not a ResultResponse.
     */
    private void handleOperReportResult(String name, String url, long timeCost, ResponseBean resp) {
        reportDfxStore(context, name, url, timeCost, resp);
        if (resp instanceof ResultResponse) {
            ResultResponse uResp = (ResultResponse) resp;
            if (uResp.getResponseCode() == 0 && uResp.getRtnCode_() == 0) {
                String desc = uResp.getRtnDesc_();
                FastLogUtils.w(tag, "oper des = " + desc);
                callSuccess(callback, TextUtils.isEmpty(desc) ? "operSuccess" : desc);
            } else {
                FastLogUtils.e(tag, "operReport error resp =" + uResp.toString());
                callFail(callback, "oper not success", uResp.getResponseCode());
            }
        } else {
            callFail(callback, "not ResultResponse", 200);
        }
    }

    /**
     * The login task decides whether account data goes into the startup request. On login failure
     * the chain stops with a "login error" failure and no startup request is sent.
     */
    private void requestStartupWithSession() {
        // 若用户登录，反上送账号信息
        Task3<String> sessionIdTask =
            LoginTaskProvider.getInstance().createLoginTask(context, true, false, "ReportOperationUtils");

        sessionIdTask.addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                FastLogUtils.e(tag, "addCodeLoginTask fail");
                // 登录失败，不再上报
                callFail(callback, "login error", 200);
            }
        });

        sessionIdTask.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String sessionId) {
                String authorization = "";
                // The authorization JSON with the device id, device type and service token is
                // built only when AccountCache reports a logged-in user; otherwise it stays an
                // empty string.
                if (AccountCache.getInstance().isLoggedIn()) {
                    JsonObject data = new JsonObject();
                    HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil2.getUniqueIdInfo(context);
                    data.addProperty("deviceId", uniqueId.id);
                    data.addProperty("deviceType", uniqueId.type + "");
                    data.addProperty("serviceToken", AccountCache.getInstance().getServiceToken());
                    authorization = data.toString();
                }

                FastLogUtils.d(tag, "sessionId ready, authorization empty: " + TextUtils.isEmpty(authorization));
                // 获取startup签名
                int runMode = 2;
                // Trial mode discards any authorization by setting it to null and switches the run
                // mode to 3.
                if (TrialModeUtil.isTrialMode(context)) {
                    runMode = 3;
                    authorization = null;
                }

                // Captured before the startup request is sent and passed to handleStartupResult as
                // the DFX time value.
                final long timeCost = System.currentTimeMillis();
                BaseRequestBean tmpReq = buildStartupRequest(authorization);

                tmpReq.setRunMode(runMode);

                ServerAgent.invokeServer(tmpReq, new IServerCallBack() {
                    @Override
                    public void notifyResult(RequestBean req, ResponseBean resp) {
                        handleStartupResult(context, req.getMethod_(), req.getUrl(), timeCost, resp);
                    }

                    @Override
                    public void prePostResult(RequestBean req, ResponseBean resp) {
                        FastLogUtils.i(tag, "startup prePostResult");
                    }
                });
            }
        });
    }

    /**
     * Sends DFX data for the startup reply. On success (both codes 0) it sends the report request
     * signed with the returned sign; otherwise it fails the JS callback with the response code, or
     * with 200 when the reply is not a StartupResponse.
     */
    private void handleStartupResult(Context context, String reqName, String reqUrl, long timeCost, ResponseBean resp) {
        reportDfxStore(context, reqName, reqUrl, timeCost, resp);
        if (resp instanceof StartupResponse) {
            StartupResponse sResp = (StartupResponse) resp;
            if (sResp.getResponseCode() == 0 && sResp.getRtnCode_() == 0) {
                String sign = sResp.getSign_();
                // This separate timestamp, taken when the report request starts, is what
                // handleOperReportResult hands to DFX.
                final long startTime = System.currentTimeMillis();
                final DistOperReportRequest operRequest = buildCachedOperRequest(sign);
                FastLogUtils.d(tag, operRequest.toString());
                ServerAgent.invokeServer(operRequest, new IServerCallBack() {
                    @Override
                    public void notifyResult(RequestBean req, ResponseBean resp) {
                        handleOperReportResult(operRequest.getMethod_(), operRequest.getUrl(), startTime, resp);
                    }

                    @Override
                    public void prePostResult(RequestBean req, ResponseBean resp) {
                        FastLogUtils.i(tag, "operReport prePostResult ");
                    }
                });
            } else {
                FastLogUtils.e(tag, "startUp error resp =" + sResp.toString());
                callFail(callback, "startUp not success", sResp.getResponseCode());
            }
        } else {
            callFail(callback, "not StartupResponse", 200);
        }
    }

    /**
     * 异步上报操作痕迹给服务器
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param signInfo 签名信息
     * @param operType 上报类型
     */
    public static void reportOperAsync(final Context context, final String packageName, final String signInfo,
        final int operType) {
        // The report is posted to the global queue in concurrent mode and sent with a null server
        // callback, so neither the outcome nor any error reaches the caller.
        TaskQueues.globalQueue.postWithQueue(ExecutionMode.CONCURRENT, new TaskRunnable() {
            @Override
            public void run() {
                DistOperReportRequest request = DistOperReportRequest.create(packageName, signInfo, operType);
                request.setRunMode(TrialModeUtil.isTrialMode(context) ? 3 : 2);
                ServerAgent.invokeServer(request, null);
            }
        });
    }

    /**
     * 异步上报操作痕迹给服务器, 带oaid类型
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param signInfo 签名信息
     * @param operType 上报类型
     */
    public static void reportOperAsyncWithType(final Context context, final String packageName, final String signInfo,
        final int operType, final int oaidType) {
        TaskQueues.globalQueue.postWithQueue(ExecutionMode.CONCURRENT, new TaskRunnable() {
            @Override
            public void run() {
                // Same as reportOperAsync except that the request is created with the extra
                // oaidType.
                DistOperReportRequest request =
                    DistOperReportRequest.createWithOaid(packageName, signInfo, operType, oaidType);
                request.setRunMode(TrialModeUtil.isTrialMode(context) ? 3 : 2);
                ServerAgent.invokeServer(request, null);
            }
        });
    }

    /**
     * 上报操作痕迹给服务器
     *
     * @param appPackage 应用包名
     * @param appVersion 应用版本
     * @param callback 回调函数
     */
    public void reportOperation(final String appPackage, final String appVersion, JSCallback callback) {
        // Set before the network task is posted, because the asynchronous steps read these fields
        // rather than parameters.
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.callback = callback;

        // 先拉取服务器地址
        AppExecutors.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Makes sure the store server address is registered before any request, the same
                // way as ensureStoreServerAddr.
                ServerAddrConfig.ServerAddr storeAddr = ServerAddrConfig.getServerAddr("server.store");
                if (TextUtils.isEmpty(storeAddr.getAddr())) {
                    storeAddr.setAddr(GrsServerUrls.getStoreServerUrl());
                    ServerAddrConfig.registerServerAddr("server.store", storeAddr);
                }
                // Starts the login, startup and report chain; results arrive later through the JS
                // callback.
                requestStartupWithSession();
            }
        });
    }
}
