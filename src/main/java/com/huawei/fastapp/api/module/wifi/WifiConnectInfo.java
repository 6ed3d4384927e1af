/*
 * Holds a snapshot of the connected Wi-Fi network, built through the nested builder and serialized
 * by toJson under the keys SSID, BSSID, secure, signalStrength and state. Fields the builder never
 * sets keep Java defaults (null, false, 0) and are written out as such.
 */
package com.huawei.fastapp.api.module.wifi;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class WifiConnectInfo {
    private static final String TAG = "WifiConnectInfo";
    private String ssid;
    private String bssid;
    private boolean secure;
    private int signalStrength;
    private int state;

    /**
     * Values are copied out of the builder, so changing the builder afterwards does not affect an
     * instance that is already built.
     */
    private WifiConnectInfo(WifiConnectInfoBuilder builder) {
        this.ssid = builder.ssid;
        this.bssid = builder.bssid;
        this.secure = builder.secure;
        this.signalStrength = builder.signalStrength;
        this.state = builder.state;
    }

    /**
     * Convert WifiConnectInfo to jsonObject.
     *
     * @return jsonObject
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // Consumers read the upper-case SSID and BSSID keys; if a put fails, the entries added so
        // far are still returned.
        try {
            json.put("SSID", this.ssid);
            json.put("BSSID", this.bssid);
            json.put("secure", this.secure);
            json.put("signalStrength", this.signalStrength);
            json.put("state", this.state);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "make connect info json exception.");
        }

        return json;
    }

    /**
     * Each setter returns the builder for chaining, and build can be called repeatedly to produce
     * independent instances.
     */
    static class WifiConnectInfoBuilder {
        private String ssid;

        private String bssid;

        private boolean secure;

        private int signalStrength;

        private int state;

        public WifiConnectInfoBuilder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public WifiConnectInfo build() {
            return new WifiConnectInfo(this);
        }

        public WifiConnectInfoBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public WifiConnectInfoBuilder setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public WifiConnectInfoBuilder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public WifiConnectInfoBuilder setState(int state) {
            this.state = state;
            return this;
        }
    }
}
