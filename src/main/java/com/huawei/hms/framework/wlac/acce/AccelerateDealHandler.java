/*
 * Runs the acceleration workflow on a dedicated HandlerThread. Message 0 sets up the preferences,
 * the HTTP client, the headers and a connectivity receiver. Messages 1 and 2 carry an
 * AccelerateTimeout, which is checked against network and suppression rules, optionally resolved
 * to IPs, merged into the shared RequestInfo and posted to the server. A successful reply replaces
 * the static alive IP and domain sets and arms the timeout's countdown. Failures go straight to
 * the callback, except automatic updates, which are retried on the same handler. Init must be
 * handled before any request message, because the client, preferences and headers are set there.
 */
package com.huawei.hms.framework.wlac.acce;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.util.BackgroundCallbacks;
import com.huawei.hms.framework.wlac.util.BasicUtil;
import com.huawei.hms.framework.wlac.util.ContantsUtil;
import com.huawei.hms.framework.wlac.util.HttpClientManager;
import com.huawei.hms.framework.wlac.util.NetworkConnectChangeReceive;
import com.huawei.hms.framework.wlac.util.ReportUtil;
import com.huawei.hms.framework.wlac.util.WLACUtil;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.FlowProperty;
import com.huawei.hms.framework.wlac.wrap.RequestInfo;
import com.huawei.hms.framework.wlac.wrap.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class is the work class of SDK. It is in charge of doing everything.
 */
public class AccelerateDealHandler {

    private static final String TAG = "AccelerateDealHandler";

    /**
     * Requested IPs currently accelerated, shared by every instance and by static helpers such as
     * isAlive and removeAliveIP; replaced wholesale after each successful request.
     */
    private static Set<String> aliveIPs = new LinkedHashSet<>();

    /**
     * Domains currently accelerated; replaced after a success only when the request did not come
     * from an automatic update.
     */
    private static Set<String> aliveDomains = new LinkedHashSet<>();

    // When we  connect to the server ,this map store the (ip ,domain) which is used
    private static Map<String, String > aliveIpToDomain = new LinkedHashMap<>();

    /**
     * Unregistered in asynInit when initialisation falls inside the suppression window.
     */
    private BackgroundCallbacks backgroundCallbacks;

    private Context context;

    /**
     * Looper thread that runs handler; asynInit quits it when suppressed, so no later message is
     * processed.
     */
    private HandlerThread  workThread;
    // The handler in workThread.
    private Handler handler = null;
    // The Http client which is used.
    private HttpClient httpClient;
    // The  request info ,it is build by app info and server info .
    private RequestInfo requestInfo = null;
    // The has run function accelerate ,it is null if no function to run.
    private Timeout isRunning;

    /**
     * Its map is copied into the request headers by wrapExtHeader.
     */
    private UserInfo userInfo;
    // The app id or the app package,if the app id is null ,we use the pacageName
    private String appId;

    private String domain;
    // The http header which is need in http request.
    private Map<String, String> headers = new HashMap<>();

    /**
     * Holds the suppression window as failure_begin_time and failure_end_time in milliseconds; it
     * is created in asynInit, so isInSuppressTime needs init to have run first.
     */
    private PLSharedPreferences sharedPreferences;

    /**
     * Volatile so the worker thread reads the latest value written through setCruCountryCode; it
     * selects the server domain lookup.
     */
    private volatile String cruCountryCode;

    // The status of WLAC.
    private String wlacStatus = "-2";

    /**
     * Snapshot of requestInfo taken before each request message, restored when a user or
     * network-change request fails with an IOException.
     */
    private RequestInfo beforeRequestInfo = null;
    // The num of failure.
    private int maxFailure = 0;

    /**
     * Delayed retry posted by reTry; it re-issues the update only when no AccelerateTimeout is
     * currently armed, so an acceleration started in the meantime is not duplicated.
     */
    static class RetryTimer implements Runnable {
        AccelerateTimeout timeout;

        public RetryTimer(AccelerateTimeout timeout) {
            this.timeout = timeout;
        }

        public void run() {
            if (AccelerateTimeout.getTimeout() == null) {
                WLACManager.getInstance().updateAcceleration(timeout, null);
            }
        }
    }

    /**
     * Builds the worker handler immediately, but the rest of the setup happens only when a message
     * with what 0 reaches it.
     */
    public AccelerateDealHandler(Context context, String cruCountryCode, String appId, UserInfo userInfo,
                                 HandlerThread thread, BackgroundCallbacks backgroundCallbacks) {
        this.context = context;
        this.cruCountryCode = cruCountryCode;
        this.appId = appId;
        this.userInfo = userInfo;
        this.workThread = thread;
        this.backgroundCallbacks = backgroundCallbacks;
        buildHandler(thread);
    }

    /**
     * Records a success: aliveIPs is replaced by the request's dest IPs, aliveDomains too unless
     * this was an automatic update, and the server's background flag is copied. The countdown uses
     * the response duration when it is at least 6 seconds, otherwise requestInfo's duration, minus
     * 3 seconds; a reply with the default 1800 arms 1797 seconds.
     */
    private void afterRequest(AccelerateTimeout timeout, AccelerationResponse response) {
        if (timeout.getServerInfo() != null && timeout.getServerInfo().getDestIp() != null) {
            AccelerateDealHandler.aliveIPs.clear();
            AccelerateDealHandler.aliveIPs.addAll(BasicUtil.getString2List(timeout
                    .getServerInfo().getDestIp()));
            if (timeout.getServerInfo().getServerDomain() != null
                    && !(timeout.getCallBack()
                    instanceof WLACManager.UpdateAccelerationCallBack)) {
                AccelerateDealHandler.aliveDomains.clear();
                AccelerateDealHandler.aliveDomains.addAll(timeout
                        .getServerInfo().getServerDomain());
            }
            // update the status of allow background,which is get from server.
            timeout.getServerInfo().setAllowBackstageAcc(response.isAllowBackstageAcc());
        }
        isRunning = timeout;
        int duration;
        if (response.getDuration() >= 6) {
            duration = response.getDuration();
        } else {
            duration = requestInfo.getDuration();
        }
        duration = duration - 3;
        timeout.timeout(duration, TimeUnit.SECONDS);
        timeout.enter();
        // the failure is set to zero,if success
        maxFailure = 0;
    }

    /**
     * Initialization of resources, such as packageName, network library, and
     * common request parameters
     */
    private void asynInit() {
        // Falls back to the package name only when appId is empty and a context exists.
        if (BasicUtil.checkNull(appId) && (!BasicUtil.checkNull(context))) {
            appId = context.getPackageName();
            Logger.i(TAG, "the appId uses the packageName");
        }
        sharedPreferences = new PLSharedPreferences(context, "restclient-wlac");
        //check is in background accelerate suppress time.
        if (isInSuppressTime()) {
            // While the stored suppression window is still open, marks the manager suppressed,
            // sets status 2 and quits the worker thread without creating the HTTP client or
            // registering the network receiver.
            WLACManager.getInstance().setInitSuppress(true);
            setWlacStatus("2");
            // unregister the receiver
            backgroundCallbacks.unRegister();
            workThread.quit();
            return;
        }
        // get the http client.
        httpClient = HttpClientManager.getInstance().getHttpClient(context);
        // Headers are built after appId is resolved, so x-appId carries the package-name fallback.
        wrapExtHeader(appId, userInfo);
        registerNetworkReceiver();
    }
    //build the handler in workthread.
    private void buildHandler(HandlerThread thread) {
        // Every message is handled on the worker thread; any Throwable is only logged, so an
        // exception inside a message leaves the callback uncalled unless a step already called it.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    if (msg.what == 0) {
                        asynInit();
                        return;
                    }
                    // Request messages must carry an AccelerateTimeout; anything else is dropped
                    // silently.
                    if (!(msg.obj instanceof AccelerateTimeout)) {
                        return;
                    }
                    AccelerateTimeout tempTimeout = (AccelerateTimeout) msg.obj;
                    // Besides deciding, this refreshes the ts, x-MNC and x-environment headers
                    // used by the request below.
                    if (checkIsSuppressRequest(context)) {
                        ReportUtil.report(tempTimeout, null);
                        callFailure(tempTimeout, new IOException(
                                "Suppress Resquest"));
                        return;
                    }
                    // Kept so requestToServer can roll back the changes postIpToServer makes to
                    // requestInfo.
                    beforeRequestInfo = WLACUtil
                            .copyToNewRequestInfo(requestInfo);
                    //the acceleration request is different.
                    switch (msg.what) {
                        case 2:
                            // resolve the domains first, then continue as the case below
                            if (!WLACUtil.parseDomain2IP(tempTimeout, aliveIPs,
                                    aliveDomains, aliveIpToDomain)) {
                                callFailure(tempTimeout, new IOException(
                                        "DNS analyze fail"));
                                return;
                            }
                        case 1:
                            // The domain is looked up on every request, so a changed
                            // cruCountryCode takes effect on the next one.
                            if (!getDomainIsSuccess()) {
                                callFailure(tempTimeout, new IOException(
                                        "Grs get domain fail"));
                                return;
                            }
                            // False means the requested IPs are already accelerated, so the cached
                            // response from the last success is returned without a network call.
                            if (!postIpToServer(tempTimeout)) {
                                ReportUtil.report(tempTimeout);
                                callSuccess(tempTimeout,
                                        requestInfo.getResponse());
                                break;
                            }
                            // check is china telecome user
                            if (HttpClientManager.getInstance().isTelecom()) {
                                // An empty operator token aborts the request; a non-empty one is
                                // stored on requestInfo and sent with it.
                                String token = HttpClientManager.getInstance()
                                        .getTelecomToken(domain,
                                                tempTimeout, headers);
                                if (TextUtils.isEmpty(token)) {
                                    callFailure(tempTimeout, new IOException(
                                            "get token fail, acclerate fail"));
                                    return;
                                } else {
                                    requestInfo.setOperatorToken(token);
                                }
                            }
                            requestToServer(tempTimeout);
                            break;
                        // Reached for any what other than 1 or 2, since what 0 returned earlier.
                        default:
                            Logger.i(TAG, "the data is error");
                            callFailure(tempTimeout, new IOException("the data is error"));
                            break;
                    }
                } catch (Throwable ex) {
                    Logger.w(TAG, "Accelerate failed");
                }
            }
        };
    }

    /**
     * Both callback helpers do nothing when the timeout has no callback.
     */
    private void callFailure(Timeout timeout, Throwable throwable) {
        AccelerationCallBack callBack = timeout.getCallBack();
        if (!(BasicUtil.checkNull(callBack))) {
            callBack.onFailure(throwable);
        }
    }

    private void callSuccess(Timeout timeout, AccelerationResponse response) {
        AccelerationCallBack callBack = timeout.getCallBack();
        if (!(BasicUtil.checkNull(callBack))) {
            callBack.onSuccess(response);
        }
    }

    /**
     * Writes the suppression window from now to now plus the span; now 1,000,000 ms with 604800 s
     * gives an end of 605,800,000 ms.
     */
    private void checkAreaIsSupport(long time, TimeUnit unit) {
        long rejectTime = unit.toMillis(time);
        long begin = System.currentTimeMillis();
        Logger.i(TAG, "the area is not supported! reject time ="
                + time + "begin time =" + begin);
        sharedPreferences.putLong("failure_begin_time", begin);
        sharedPreferences.putLong("failure_end_time",
                begin + rejectTime);
    }

    /**
     * Returns true when no request may be sent: on Wi-Fi, on an unknown network type, on 2G or 3G,
     * or inside the suppression window, each case setting its own status first. Only other mobile
     * types outside the window return false. The ts header stamped here is reused by
     * requestToServer as the request time.
     */
    private boolean checkIsSuppressRequest(Context context) {
        headers.put("ts", String.valueOf(System.currentTimeMillis()));
        headers.put("x-MNC", BasicUtil.getMNC(context));
        if (BasicUtil.isWifiConnected(context)) {
            setWlacStatus("-1");
            headers.put("x-environment", "WiFi");
            return true;
        } else {
            String work = BasicUtil.netWork(context);
            headers.put("x-environment", work);
            if (!("unknown".equals(work) || "WiFi".equals(work))) {
                // if current network is 2G or 3G ,the network is not support
                if ("2G".equals(work) || "3G".equals(work)) {
                    setWlacStatus("6");
                    return true;
                } else {
                    if (isInSuppressTime()) {
                        setWlacStatus("2");
                        return true;
                    }
                    return false;
                }
            } else {
                setWlacStatus("-1");
                return true;
            }
        }
    }

    /**
     * Clears all three static collections, which affects every instance.
     */
    public static void cleanAliveInfo() {
        aliveIPs.clear();
        aliveIpToDomain.clear();
        aliveDomains.clear();
    }

    /**
     * Stores the looked-up domain in the field that requestToServer and the token request read.
     */
    private boolean getDomainIsSuccess() {
        // get the domain from grs.
        domain = ContantsUtil.getDOMAIN(context, cruCountryCode);
        if (!BasicUtil.checkNull(domain)) {
            return true;
        }
        return false;
    }

    // Check whether all publishing requests have been successful
    private boolean hasAllFinishedAcceleration(Timeout timeout) {
        // Merges the timeout's dest IPs with aliveIPs and its domains with aliveDomains, writing
        // both back into its ServerInfo so the next request covers everything already accelerated.
        // Network-change and automatic-update callbacks always get false and so always re-send; a
        // user call gets true when WLACUtil.checkIpsContains accepts the original dest IPs against
        // aliveIPs.
        AccelerationCallBack callBack = timeout.getCallBack();
        // Copied before merging, so the containment check uses only the IPs this request asked
        // for.
        List<String> destIps = new ArrayList<>(BasicUtil
                .getString2List(timeout.getServerInfo().getDestIp()));
        List<String> destDomains = timeout.getServerInfo().getServerDomain();
        Set<String> ipsSet = new LinkedHashSet<>();
        Set<String> domainSet = new LinkedHashSet<>();
        ipsSet.addAll(destIps);
        ipsSet.addAll(aliveIPs);
        String tempIps = BasicUtil.getCollection2String(ipsSet);
        timeout.getServerInfo().setDestIp(tempIps);
        if (!BasicUtil.checkNull(destDomains)) {
            domainSet.addAll(destDomains);
            domainSet.addAll(aliveDomains);
        } else if (!BasicUtil.checkNull(aliveDomains)) {
            domainSet.addAll(aliveDomains);
        }
        // Written back only when non-empty, otherwise the ServerInfo keeps its own domain list.
        if (!BasicUtil.checkNull(domainSet)) {
            timeout.getServerInfo().setServerDomain(new ArrayList<String>(domainSet));
        }
        if (callBack instanceof NetworkConnectChangeReceive.NetworkConnectChangeStartAccelerationCallBack) {
            //the call back is local update because the network state is changed ,we do not check the aliveip
            return false;
        } else if (callBack instanceof WLACManager.UpdateAccelerationCallBack) { //the call back is request to server automatic.
            return false;
        } else { //the callback is user call.
            if (WLACUtil.checkIpsContains(destIps, aliveIPs)) {
                Logger.i(TAG, "DestIp is accelerating");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True when any IP listed in the string is currently accelerated; an empty list gives false.
     */
    public static boolean isAlive(String string) {
        List<String> destIps = new ArrayList<>(BasicUtil.getString2List(string));
        if (destIps.isEmpty()) {
            return false;
        }
        for (String ip : destIps) {
            if (aliveIPs.contains(ip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The window is open only strictly between the stored begin and end; with nothing stored both
     * read -1, so it is closed.
     */
    private boolean isInSuppressTime() {
        long l1 = sharedPreferences.getLong("failure_begin_time", -1L);
        long l2 = sharedPreferences.getLong("failure_end_time", -1L);
        long now = System.currentTimeMillis();
        if (l1 < now && now < l2) {
            return true;
        }
        return false;
    }

    private void loggerRequestBody(String requestJson) {
    }

    /**
     * Builds requestInfo on first use or after reTry has dropped it; otherwise returns false when
     * nothing new needs accelerating, or refreshes the flow properties from the merged ServerInfo
     * and returns true.
     */
    private boolean postIpToServer(Timeout timeout) {
        if (BasicUtil.checkNull(requestInfo)) {
            // the requestInfo is null and geneate a new requestinfo
            requestInfo = WLACUtil.generateNewRequestInfo(
                    timeout.getAppInfo(), timeout.getServerInfo(), headers,
                    aliveIpToDomain);
        } else {
            if (hasAllFinishedAcceleration(timeout)) {
                return false;
            }
            updateResquestInfo(timeout);
        }
        Logger.v(TAG, "the basicInf is : "
                + requestInfo.toString());
        return true;
    }

    /**
     * A new receiver is registered on each successful init.
     */
    private void registerNetworkReceiver() {
        NetworkConnectChangeReceive receiver = new NetworkConnectChangeReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Removes the given IPs from aliveIPs and from the armed timeout's destIp, so the destIp
     * handed to the next timer-driven update no longer lists them. Fails through callBack when ip
     * is empty or nothing is accelerating; callBack is dereferenced without a null check.
     */
    public static void removeAliveIP(String ip, AccelerationCallBack callBack) {
        if (TextUtils.isEmpty(ip) || aliveIPs.size() <= 0) {
            callBack.onFailure(new Throwable("the stop ips or acclerating ips is null"));
            return;
        }
        List<String> list = new ArrayList<>(BasicUtil.getString2List(ip));
        aliveIPs.removeAll(list);
        Timeout tempTimeout = AccelerateTimeout.getTimeout();
        if (tempTimeout != null) { //if has a acceleration.
            // get the actual acceleration ip.
            List<String> tempList = new ArrayList<>(BasicUtil.getString2List(tempTimeout.getServerInfo().getDestIp()));
            //remove the stop ips from current acceleration.
            tempList.removeAll(list);
            //set the destIp again
            tempTimeout.getServerInfo().setDestIp(BasicUtil.getCollection2String(tempList));
        }
        callBack.onSuccess(new AccelerationResponse());
    }

    // send request to the server .
    private void requestToServer(AccelerateTimeout timeout) {
        // The ts header was just set by checkIsSuppressRequest, so the body and headers share one
        // timestamp.
        String time = headers.get("ts");
        String mRequestJson = WLACUtil.generateReqestJson(requestInfo, time,
                false);
        loggerRequestBody(mRequestJson);
        Request request = HttpClientManager.getInstance().getRequest(
                domain, mRequestJson,
                requestInfo.getRequestMethod(), true, headers);
        Submit submit;
        AccelerationCallBack callBack = timeout.getCallBack();
        try {
            submit = httpClient.newSubmit(request);
            Response response = submit.execute();
            //after request
            String result = StringUtils.byte2Str(response.getBody().bytes());
            AccelerationResponse accelerationResponse = WLACUtil
                    .parseJsonString(requestInfo, result);
            Logger.v(TAG, "requestToServer: response ==== response"
                    + result + "/////// code =" + response.getCode()
                    + "//// ResultCode: " + accelerationResponse.getResultCode());
            setWlacStatus(accelerationResponse.getAccelerateStatus());
            ReportUtil.report(timeout, "accelerate", response, submit,
                    accelerationResponse.getResultCode());
            // Any result code other than 0 is a failure; the message is resultDesc, or the HTTP
            // status code when resultDesc still holds the default -1.
            if (!"0".equals(accelerationResponse.getResultCode())) {
                setJudgeEffectTime(response, accelerationResponse);
                callFailure(timeout, new IOException(
                        ("-1".equals(accelerationResponse.getResultDesc()) ?
                                "" + response.getCode()
                                : accelerationResponse.getResultDesc())));
            } else {
                // This stored response is what the cached path after postIpToServer returns later.
                requestInfo.setResponse(accelerationResponse);
                // The callback is told before afterRequest swaps the alive sets and arms the
                // countdown.
                callBack.onSuccess(accelerationResponse);
                afterRequest(timeout, accelerationResponse);
                Logger.i(TAG, "the acce is successful!");
            }
        } catch (IOException e) {
            // User and network-change requests roll back requestInfo and report the error;
            // automatic updates are retried instead and get no callback here.
            if (!(callBack instanceof WLACManager.UpdateAccelerationCallBack)) {
                Logger.v(TAG, "has error when request to server,and the error is:"
                        + e);
                requestInfo = WLACUtil.copyToNewRequestInfo(beforeRequestInfo);
                callBack.onFailure(e);
            } else {
                Logger.w(TAG, "the automaticly update is failure!");
                reTry(timeout);
            }
        }
    }

    /**
     * Opens a suppression window of 604800 seconds (seven days) on HTTP 403. On HTTP 200 with
     * result 1014 it uses the server's judgeEffectTime seconds, falling back to 604800 when that
     * is zero or negative, as with the default -1.
     */
    private void setJudgeEffectTime(Response response, AccelerationResponse accelerationResponse) {
        if (response.getCode() == 403) {
            checkAreaIsSupport(604800L, TimeUnit.SECONDS);
        }
        if (response.getCode() == 200
                && TextUtils.equals("1014", accelerationResponse.getResultCode())) {
            int judgeEffectTime = accelerationResponse.getJudgeEffectTime();
            if ((judgeEffectTime) > 0) {
                checkAreaIsSupport(judgeEffectTime, TimeUnit.SECONDS);
            } else {
                Logger.i(TAG, "use the default suppression time");
                checkAreaIsSupport(604800L, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Replaces the flow properties in place and sets the private IP from the ServerInfo that
     * hasAllFinishedAcceleration has just merged.
     */
    private void updateResquestInfo(Timeout timeout) {
        List<FlowProperty> temp = WLACUtil.buildFlowProperties(
                timeout.getServerInfo(), aliveIpToDomain);
        requestInfo.getFlowProperties().clear();
        requestInfo.addFlowProperties(temp);
        requestInfo.setPrivateIpAddress(timeout.getServerInfo().getSourceIp());
    }

    /**
     * The user map goes in first, so the trace, app id, device type and ts entries written after
     * it override same-named keys.
     */
    private void wrapExtHeader(String appId, UserInfo userInfo) {
        if (!BasicUtil.checkNull(userInfo)) {
            headers.putAll(userInfo.getMap());
        }
        // add uuid, here using trace_id
        String traceId = BasicUtil.uuid();
        headers.put("x-traceId", traceId);
        headers.put("trace_id", traceId);
        if (!BasicUtil.checkNull(appId)) {
            headers.put("x-appId", appId);
        }
        headers.put("x-deviceType", BasicUtil.deviceType());
        // Placeholder until checkIsSuppressRequest stamps the real time before each request.
        headers.put("ts", "-1");
    }

    /**
     * Returns the live static map shared by all instances, not a copy.
     */
    public Map<String, String> getAliveIpToDomain() {
        return aliveIpToDomain;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Live map, so callers see the per-request ts and environment updates.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Timeout getIsRunnigTimeout() {
        return isRunning;
    }

    /**
     * Throws NumberFormatException if the stored status is not an integer string.
     */
    public int getWlacStatus() {
        return Integer.parseInt(wlacStatus);
    }

    // If an exception occurs ,the try three times to update acceleration
    public void reTry(AccelerateTimeout requestTimeout) {
        // Allows three retries 60 seconds apart: maxFailure goes from 0 to 1, then 1 to 2, then 2
        // to 3. The fourth failure drops requestInfo and isRunning, so the next request rebuilds
        // them. A success in afterRequest resets the count.
        if (maxFailure >= 3) {
            requestInfo = null;
            isRunning = null;
            Logger.i(TAG, "the failure times >" + maxFailure + ", exit accelete!");
        } else {
            isRunning = requestTimeout;
            maxFailure = maxFailure + 1;
            handler.postDelayed(new RetryTimer(requestTimeout),
                    TimeUnit.SECONDS.toMillis(60L));
            Logger.i(TAG, "the automaticly update that the failure times is:" + maxFailure);
        }
    }

    public void setCruCountryCode(String cruCountryCode) {
        this.cruCountryCode = cruCountryCode;
    }

    public void setWlacStatus(String wlacStatus) {
        this.wlacStatus = wlacStatus;
    }

    /**
     * Handler bound to the worker looper; callers post messages 0, 1 or 2 to it.
     */
    public Handler workThreadHandler() {
        return handler;
    }
}
