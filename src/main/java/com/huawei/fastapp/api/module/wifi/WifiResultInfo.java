/*
 * Represents one Wi-Fi scan result, built through the nested builder and serialized by toJson. The
 * static buildWifiListJson gathers per-network JSON objects, such as toJson output, into a single
 * {"wifiList": [...]} object, which is the shape callers receive for a scan.
 */
package com.huawei.fastapp.api.module.wifi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class WifiResultInfo {
    private static final String TAG = "WifiResultInfo";

    private String ssid;
    private String bssid;
    private boolean secure;
    private int signalStrength;
    private int frequency;

    private WifiResultInfo(WifiResultInfoBuilder builder) {
        this.ssid = builder.ssid;
        this.bssid = builder.bssid;
        this.secure = builder.secure;
        this.signalStrength = builder.signalStrength;
        this.frequency = builder.frequency;
    }

    /**
     * Build wifi list JsonObject.
     *
     * @param resultList resultList
     * @return jsonObject
     */
    public static JSONObject buildWifiListJson(List<JSONObject> resultList) {
        JSONArray wifiListArray = new JSONArray();
        // A null or empty list still produces {"wifiList": []} rather than null; input order is
        // preserved.
        if (resultList != null && resultList.size() > 0) {
            for (JSONObject jsonObject : resultList) {
                wifiListArray.add(jsonObject);
            }
        }

        JSONObject wifiListJson = new JSONObject();
        // If the put fails, the warning is logged and an object without the wifiList key is
        // returned.
        try {
            wifiListJson.put("wifiList", wifiListArray);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "Convert to json failed!");
        }
        return wifiListJson;
    }

    /**
     * Convert WifiResultInfo to JSONObject.
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        // Uses the same keys as the connected-network JSON, with frequency in place of state.
        try {
            result.put("SSID", this.ssid);
            result.put("BSSID", this.bssid);
            result.put("secure", this.secure);
            result.put("signalStrength", this.signalStrength);
            result.put("frequency", this.frequency);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "make scan result json exception.");
        }

        return result;
    }

    /**
     * Setters chain by returning this; fields left unset reach the built object as null, false or
     * 0.
     */
    static class WifiResultInfoBuilder {
        private String ssid;

        private String bssid;

        private boolean secure;

        private int signalStrength;

        private int frequency;

        public WifiResultInfoBuilder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        /**
         * Build.
         *
         * @return WifiResultInfo
         */
        public WifiResultInfo build() {
            return new WifiResultInfo(this);
        }

        public WifiResultInfoBuilder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public WifiResultInfoBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public WifiResultInfoBuilder setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public WifiResultInfoBuilder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }
    }
}
