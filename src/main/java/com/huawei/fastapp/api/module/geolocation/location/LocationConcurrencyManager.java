/*
 * Decides whether a GCJ02 location request can reuse a recent result, should wait for one in
 * progress, or must locate on its own, and records when processes start and finish locating.
 * checkLocation writes its decision as a numeric code into the JSON it returns, while onLocation
 * records starts and finishes. Both read and replace the single currentRequest and update the
 * locatingProcesses map, so their call order sets what later checks see. In APK-loader mode with a
 * mock location set, checkLocation answers from the mock instead.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理gps并发的管理类
 *
 */
public class LocationConcurrencyManager {
    private static final String TAG = "LocationConcurrentMgr";

    /**
     * The 30 s window used both for how long a finished result counts as fresh and for how long a
     * started one counts as in progress.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private static LocationConcurrencyManager INSTANCE = new LocationConcurrencyManager();

    /**
     * The latest started or finished request; a shared result is returned as this same object, so
     * callers receive and change the shared instance.
     */
    private volatile JSONObject currentRequest = null;

    /**
     * Maps processId to the elapsedRealtime at which it started locating; entries are removed when
     * that process finishes.
     */
    private HashMap<Integer, Long> locatingProcesses = new HashMap<Integer, Long>();

    private String mockLocation = "";

    /**
     * getInstance
     *
     * @return LocationConcurrencyManager 单例对象
     */
    public static LocationConcurrencyManager getInstance() {
        return INSTANCE;
    }

    /**
     * 构建gps结果
     *
     * @param coordType gps类型
     * @return 位置信息
     */
    private String buildLocationResult(String coordType) {
        // Parses mockLocation, then coordType picks the gcj_ or wgs_ keys; any other type yields
        // only accuracy and time.
        JSONObject jsonObject = JSON.parseObject(mockLocation);
        Map<String, Object> location = new HashMap<String, Object>(4);
        location.put("accuracy", 0.0f);
        location.put("time", jsonObject.getString("time"));

        if ("gcj02".equals(coordType)) {
            location.put("latitude", jsonObject.get("gcj_lat"));
            location.put("longitude", jsonObject.get("gcj_lng"));
        } else if ("wgs84".equals(coordType)) {
            location.put("latitude", jsonObject.get("wgs_lat"));
            location.put("longitude", jsonObject.get("wgs_lng"));
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        String locationResult = JSON.toJSONString(location);

        return locationResult;
    }

    /**
     * Expects a started request to be current, since it copies startTime from currentRequest so
     * later checks can compare both start and finish times.
     */
    private void finishLocation(JSONObject data) {
        data.put("finishTime", SystemClock.elapsedRealtime());
        data.put("startTime", currentRequest.getLongValue("startTime"));
        currentRequest = data;
        locatingProcesses.remove(data.getIntValue("processId"));
    }

    private void startLocation(JSONObject data) {
        data.put("startTime", SystemClock.elapsedRealtime());
        currentRequest = data;
        locatingProcesses.put(data.getIntValue("processId"), SystemClock.elapsedRealtime());
    }

    /**
     * checkLocation
     *
     * @param data checkLocation data
     * @return JSONObject
     */
    public JSONObject checkLocation(JSONObject data) {
        FastLogUtils.d(TAG, "onCheckLocation()," + data);
        String msg = "onCheckLocation()";
        // The order of checks matters: the mock answer wins first, any non-gcj02 type always gets
        // 10000, and only gcj02 requests reach the sharing logic.
        if (WXEnvironment.isApkLoader() && !TextUtils.isEmpty(mockLocation)) {
            String locationResult = buildLocationResult(data.getString("coorType"));
            data.put("code", 10001);
            data.put("location_result", locationResult);
            msg += ",simulation model," + 10001;
        } else if (!"gcj02".equals(data.getString("coorType"))) {
            data.put("code", 10000);
            msg += ",is not gcj02, " + 10000;
        } else {
            // The first gcj02 request becomes the current one, marks its process as locating, and
            // returns 10000.
            if (currentRequest == null) {
                currentRequest = data;
                currentRequest.put("action", "startLocation");
                currentRequest.put("packageName", data.getString("packageName"));
                currentRequest.put("processId", data.getIntValue("processId"));
                currentRequest.put("startTime", SystemClock.elapsedRealtime());

                locatingProcesses.put(data.getIntValue("processId"), SystemClock.elapsedRealtime());
                data.put("code", 10000);
                msg += ",firstTime " + 10000;
            } else {
                FastLogUtils.d(TAG, "locationData: " + currentRequest + ",locatingMap:" + locatingProcesses.toString());
                // A fresh result is shared: finishTime 100000 and now 115000 give 15000 < 30000,
                // so code 10001 is returned with the caller's callbackId. A missing finishTime
                // reads as 0, so the gap becomes the whole time since boot.
                if (SystemClock.elapsedRealtime() - currentRequest.getLongValue("finishTime") < TIMEOUT_MS) {
                    // 获取当前最新的地理位置信息
                    JSONObject location = currentRequest;
                    location.put("code", 10001);
                    location.put("callbackId", data.get("callbackId"));

                    msg += "," + 10001;
                    FastLogUtils.d(TAG, msg);
                    return location;
                } else if ((SystemClock.elapsedRealtime() - currentRequest.getLongValue("startTime") < TIMEOUT_MS)
                    && locatingProcesses.containsKey(data.getIntValue("processId"))) {
                    // Code 10002 means a start under 30 s ago by a process still in the map; any
                    // other case falls back to 10000.
                    data.put("code", 10002);
                    msg += ", " + 10002;
                } else {
                    data.put("code", 10000);
                    msg += ",unMatch with last, " + 10000;
                }
            }
        }
        FastLogUtils.d(TAG, msg);
        return data;
    }

    /**
     * onLocation
     *
     * @param data onLocation data
     */
    public void onLocation(JSONObject data) {
        String action = data.getString("action");
        FastLogUtils.d(TAG, "onLocation()," + action);
        if ("startLocation".equals(action)) {
            startLocation(data);
        } else if ("locationFinish".equals(action)) {
            finishLocation(data);
        } else {
            // Actions other than startLocation and locationFinish change no state.
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    public void setMockLocation(String mockLocation) {
        // Outside APK-loader mode the value is ignored and checkLocation never uses a mock.
        if (WXEnvironment.isApkLoader()) {
            this.mockLocation = mockLocation;
        }
    }
}
