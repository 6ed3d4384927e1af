/*
 * Coordinates Wi-Fi scan requests through one shared JSON record of the latest scan, so callers
 * who arrive soon after a scan can reuse its result instead of starting another. handleLocation
 * writes scan start and finish events into that record, stamped with SystemClock.elapsedRealtime.
 * checkWifiScan reads the record and answers with a code: 10000 to start a new scan, 10001 to
 * reuse the last result, or 10002 to wait for a scan still running. Simulation mode only takes
 * effect while WXEnvironment.isApkLoader is true, and it forces an immediate 10001 with an empty
 * list.
 */
package com.huawei.fastapp.api.module.wifi;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

public class WifiConcurrentMgr {
    private static final String TAG = "WifiConcurrentMgr";

    /**
     * Thirty-second window, in milliseconds, used both to reuse a finished scan's result and to
     * treat a started scan as still in progress.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private static WifiConcurrentMgr INSTANCE = new WifiConcurrentMgr();

    /**
     * Latest scan record, shared by both public methods; volatile makes a newly assigned reference
     * visible to other threads.
     */
    private volatile JSONObject lastInfo = null;

    private boolean simulationMode = false;

    /**
     * Get instance.
     *
     * @return WifiConcurrentMgr
     */
    public static WifiConcurrentMgr getInstance() {
        return INSTANCE;
    }

    /**
     * The finish payload replaces the record, so it is what later 10001 replies clone; the
     * previous startTime is copied in so the 10002 check still measures from when the scan began.
     */
    private void onScanFinish(JSONObject data) {
        data.put("finishTime", SystemClock.elapsedRealtime());
        if (lastInfo != null) {
            long lastScanTime = lastInfo.getLongValue("startTime");
            data.put("startTime", lastScanTime);
        }
        lastInfo = data;
    }

    /**
     * The start event has no finishTime, and fastjson's getLongValue returns 0 for a missing key,
     * so checkWifiScan's finish test sees an elapsed time since boot that normally exceeds 30 s
     * and falls through to the startTime test.
     */
    private void onScanStart(JSONObject data) {
        data.put("startTime", SystemClock.elapsedRealtime());
        lastInfo = data;
    }

    /**
     * Check wifi scan.
     *
     * @param jsonObject jsonObject
     * @return JSONObject
     */
    public JSONObject checkWifiScan(JSONObject jsonObject) {
        // The request object is updated and returned in every branch except the 10001 reuse
        // branch, which returns a clone of the record.
        FastLogUtils.d(TAG, "onCheckWifiScan()," + jsonObject);
        String msg;
        if (WXEnvironment.isApkLoader() && simulationMode) {
            jsonObject.put("code", 10001);
            jsonObject.put("callbackId", jsonObject.get("callbackId"));
            jsonObject.put("wifiList", new JSONObject().toJSONString());
            msg = "onCheckLocation(),simulation model,10001";
        } else if (lastInfo == null) {
            lastInfo = jsonObject;
            lastInfo.put("action", "startScan");
            lastInfo.put("packageName", jsonObject.getString("packageName"));
            lastInfo.put("processId", jsonObject.getString("processId"));

            lastInfo.put("startTime", SystemClock.elapsedRealtime());
            jsonObject.put("code", 10000);
            msg = "onCheckLocation(),firstTime 10000";
        } else {
            // Example: finishTime 100000 and now 120000 gives 20000 < 30000, so the cached result
            // is returned; cloning keeps the new code and callbackId out of the stored record.
            long lastTime = lastInfo.getLongValue("finishTime");// last scan finish time
            if (SystemClock.elapsedRealtime() - lastTime < TIMEOUT_MS) {
                // send result directly.
                JSONObject retJson = (JSONObject) lastInfo.clone();
                retJson.put("code", 10001);
                retJson.put("callbackId", jsonObject.get("callbackId"));
                FastLogUtils.d(TAG, "onCheckLocation(),10001");
                return retJson;
            } else {
                // Example: startTime 100000 with no finish and now 110000 gives 10002; at 140000
                // it gives 10000, and the record itself stays unchanged until a new startScan
                // event arrives.
                if (SystemClock.elapsedRealtime() - lastInfo.getLongValue("startTime") < TIMEOUT_MS) {
                    // need wait.
                    jsonObject.put("code", 10002);
                    msg = "onCheckLocation(), 10002";
                } else {
                    jsonObject.put("code", 10000);
                    msg = "onCheckLocation(),unMatch with last, 10000";
                }
            }
        }

        FastLogUtils.d(TAG, msg);
        return jsonObject;
    }

    /**
     * Handle wifi scan state change.
     *
     * @param jsonObject jsonObject
     */
    public void handleLocation(JSONObject jsonObject) {
        // Only "startScan" and "scanFinish" update the record; any other action, including a
        // missing one, is only logged.
        String action = jsonObject.getString("action");
        FastLogUtils.d(TAG, "onLocation()," + action);

        if ("startScan".equals(action)) {
            onScanStart(jsonObject);
        } else if ("scanFinish".equals(action)) {
            onScanFinish(jsonObject);
        } else {
            // Other cases.
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Set simulation mode.
     *
     * @param simulation simulation
     */
    public void setSimulation(boolean simulation) {
        // Outside the APK loader environment the request is ignored and simulation stays as it
        // was.
        if (WXEnvironment.isApkLoader()) {
            simulationMode = simulation;
        }
    }
}
