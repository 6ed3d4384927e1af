/*
 * A Runnable that sends one rpk.upgrade (type 0) or rpk.open (type 1) request with prepared
 * parameters and passes the reply to RpkUpdateChecker. run chooses the API path from type, calls
 * requestSync, and gives the text to handleResponse. For a non-empty reply, handleResponse lets
 * RpkUpdateChecker.handleRpkResponse drive the callbacks and then reads rtnCode for statistics;
 * for an empty reply it signals failure. Both paths finish by calling recordResult. run is
 * synchronized, so concurrent runs of one instance are serialized.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRpkUpdateTask implements Runnable {
    private static final String LOG_TAG = "CheckRpkUpdateTask";

    private Context context;

    private Map<String, String> params;

    // 0: rpk.upgrade 请求, 1: rpk.open 请求
    private int type;

    private RpkUpdateChecker.RpkUpdateCallback updateCallback;

    private RpkUpdateChecker.RpkFailCallback failCallback;

    public CheckRpkUpdateTask(Context context, Map<String, String> params, int type,
                              RpkUpdateChecker.RpkUpdateCallback updateCallback,
                              RpkUpdateChecker.RpkFailCallback failCallback) {
        this.context = context;
        this.params = params;
        this.type = type;
        this.updateCallback = updateCallback;
        this.failCallback = failCallback;
    }


    /**
     * handleResponse
     *
     * @param response String
     * @param request CheckRpkUpdateRequest
     * @param now long
     */
    public void handleResponse(String response, CheckRpkUpdateRequest request, long now) {
        FastLogUtils.d(LOG_TAG, "response:" + response);
        // HTTP 200 is assumed whenever text arrived; only an empty reply changes it.
        int responseCode = 200;
        String responseMsg;
        // Stays -1 when the reply is empty or cannot be parsed.
        int rtnCode = -1;
        if (!TextUtils.isEmpty(response)) {
            try {
                // The callbacks run first; the org.json parse below feeds only the statistics, so
                // a reply that fails that parse has still reached handleRpkResponse.
                RpkUpdateChecker.handleRpkResponse(response, type, context, updateCallback,
                        failCallback);
                JSONObject jObj = new JSONObject(response);
                // optInt yields 0 when rtnCode is absent, which is then recorded as "success".
                rtnCode = jObj.optInt("rtnCode");
                responseMsg = rtnCode == 0
                        ? "success"
                        : "request fail rtncode " + rtnCode;
            } catch (JSONException e) {
                FastLogUtils.e(LOG_TAG, "parse json failed.");
                responseMsg = "parse json failed";
            }
        } else {
            // Type 0 notifies the shared RpkUpdateChecker.checkCallback with an empty message;
            // type 1 uses failCallback with -1 when one was given; other types notify no one.
            if (type == 0) {
                RpkUpdateChecker.checkCallback.notifyFailure("");
            }
            if (1 == type &&
                    failCallback != null) {
                failCallback.onFail(-1);
            }
            // Recorded as HTTP code -1 because requestSync returns "" both when there is no body
            // and when reading fails.
            responseCode = -1 ;
            FastLogUtils.e(LOG_TAG, "response is null" + type);
            responseMsg = "response is null " + type;
        }
        request.recordResult(responseCode, rtnCode, responseMsg, now);
    }

    @Override
    public synchronized void run() {
        FastLogUtils.i(LOG_TAG, " CheckRpkUpdateTask start type = " + type);
        // Taken before the request so the recorded start time covers the network call.
        long now = System.currentTimeMillis();
        CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(context);
        String method;
        if (type == 0) {
            method = "rpk.upgrade";
            request.setRequestMethod(method);
        } else if (type == 1) {
            method = "rpk.open";
            request.setRequestMethod(method);
        } else {
            FastLogUtils.i(LOG_TAG, " CheckRpkUpdateTask start type = " + type);
        }
        String response = request.requestSync(params);
        handleResponse(response, request, now);
    }
}
