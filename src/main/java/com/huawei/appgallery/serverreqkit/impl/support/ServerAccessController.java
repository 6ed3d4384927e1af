/*
 * Applies client-side flow control per request method after the server asks callers to retry
 * later. putCache records a waiting window for a method from a retry-after value in seconds. While
 * that window is open, getAccessControlResp answers the method's requests with a 503 response
 * built locally, so they never reach the server, and it drops the window once the window has
 * passed. One shared instance holds the windows in a concurrent map.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.concurrent.ConcurrentHashMap;

public class ServerAccessController {
    private static final ServerAccessController INSTANCE = new ServerAccessController();
    private static final String TAG = "ServerAccessController";
    /**
     * Keyed by method name, with at most one window per method.
     */
    private ConcurrentHashMap<String, TrafficInfo> mapTrafficInfo = new ConcurrentHashMap<>();

    static class TrafficInfo {
        int delay;
        String method;
        long startTime;
    }

    /**
     * Builds the response bean registered for the method, with rtnCode 0, the given response code
     * and a flow-control error cause. Returns null if the bean cannot be created.
     */
    private ResponseBean getDelayRetryResponse(String method, int i) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(method);
            responseBean.setRtnCode_(0);
            responseBean.setResponseCode(i);
            responseBean.setErrCause(ResponseBean.ErrorCause.SERVER_FLOW_CONTROL);
        } catch (InstantiationException | IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "getDelayRetryResponse, create response error, method:" + method, e);
        }
        return responseBean;
    }

    public static ServerAccessController getInstance() {
        return INSTANCE;
    }

    public ResponseBean getAccessControlResp(String method) {
        if (TextUtils.isEmpty(method)) {
            ServerReqKitLog.LOG.w(TAG, "The method is empty.");
            return null;
        }
        TrafficInfo trafficInfo = this.mapTrafficInfo.get(method);
        if (trafficInfo != null) {
            // Despite its name, this variable holds the milliseconds elapsed since the window
            // started. For a 5000 ms delay that started 2000 ms ago it is 2000, and the log
            // reports 3000 remaining.
            long currentTimeMillis = System.currentTimeMillis() - trafficInfo.startTime;
            if (currentTimeMillis < ((long) trafficInfo.delay)) {
                StringBuilder sb = new StringBuilder();
                sb.append("The method ");
                sb.append(method);
                sb.append(" can access the server after ");
                sb.append(((long) trafficInfo.delay) - currentTimeMillis);
                ServerReqKitLog.LOG.i(TAG, sb.toString());
                return getDelayRetryResponse(method, 503);
            }
            // The two-argument remove drops only this exact entry, so a window that another thread
            // put in the meantime survives.
            this.mapTrafficInfo.remove(method, trafficInfo);
        }
        return null;
    }

    public ResponseBean putCache(String method, String retryAfter) {
        if (TextUtils.isEmpty(method)) {
            ServerReqKitLog.LOG.w(TAG, "putCache method is empty");
            return null;
        }
        int i = 0;
        try {
            i = Integer.parseInt(retryAfter);
        } catch (NumberFormatException e) {
            ServerReqKitLog.LOG.i(TAG, "parseInt 'retryAfter' exception : " + e.toString());
        }
        // A missing, non-numeric or non-positive value gets code 1, as does a method that already
        // has a window. Neither case records anything, and an existing window is not extended.
        if (i <= 0 || this.mapTrafficInfo.containsKey(method)) {
            return getDelayRetryResponse(method, 1);
        }
        TrafficInfo trafficInfo = new TrafficInfo();
        trafficInfo.method = method;
        // Converts seconds to milliseconds: "30" gives 30000.
        trafficInfo.delay = i * 1000;
        trafficInfo.startTime = System.currentTimeMillis();
        this.mapTrafficInfo.put(method, trafficInfo);
        return getDelayRetryResponse(method, 503);
    }

    private ServerAccessController() {
    }
}
