/*
 * Handles the JS connectWifi call: it validates the SSID and device state, picks a BSSID, then
 * hands off to connection logic shared with the base WifiModule. connectWifi checks the argument,
 * location, Wi-Fi and foreground state, and reports failures with codes 202, 1005, 1004, 1003 and
 * 500. connectIml stores the target in the inherited fields CONNECT_SSID, CONNECT_BSSID,
 * CONNECT_PASSWD and mConnectCallback, which later steps and permission callbacks read. After
 * dynamic and runtime permission checks, doConnectWifi either reports a matching existing
 * connection as success or disables the current network and calls doConnectCommon.
 */
package com.huawei.fastapp.webapp.module.device;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class WifiModulePlus extends WifiModule {
    private static final String TAG = "WifiModule";

    @JSMethod(uiThread = true)
    public void connectWifi(Object obj, JSCallback jsCallback) {
        if (jsCallback == null) {
            FastLogUtils.e(TAG, "WifiModule callback is null.");
            return;
        }

        if (obj == null || !(obj instanceof JSONObject)) {
            jsCallback.invoke(Result.builder().fail("invalidParam", 202));
            return;
        }

        JSONObject paramJson = (JSONObject) obj;
        String ssid = "";

        String bssid = "";

        if (paramJson.containsKey("SSID")) {
            ssid = paramJson.getString("SSID");
        }
        if(TextUtils.isEmpty(ssid)) {
            jsCallback.invoke(Result.builder().fail("SSID not define", 202));
            return;
        }
        // SSIDs longer than 32 characters fail with code 1005.
        if (ssid.length() > 32) {
            jsCallback.invoke(Result.builder().fail("SSID invalid", 1005));
            return;
        }

        // Location must be on, otherwise code 1004, before the Wi-Fi state is checked.
        if (!checkGPSOpen()) {
            jsCallback.invoke(Result.builder().fail("location access is not allowed", 1004));
            return;
        }

        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            FastLogUtils.e(TAG, "wifimanager is null");
            return;
        }

        if (!wifiManager.isWifiEnabled()) {
            jsCallback.invoke(Result.builder().fail("wifi not turned on", 1003));
            return;
        }

        if (paramJson.containsKey("BSSID")) {
            bssid = paramJson.getString("BSSID");
        }
        // An absent or empty BSSID argument falls back to the BSSID of the current connection.
        if (TextUtils.isEmpty(bssid)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }
        }

        Context context = getApplicationContext();
        if (context == null) {
            FastLogUtils.e(TAG, "WifiModule context is null");
            return;
        }

        // The connection is refused with code 500 while the app is in the background.
        if (!isAppRunningForeground(context)) {
            jsCallback.invoke(Result.builder().fail("app in background", 500));
        } else {
            connectIml(jsCallback, ssid, bssid, paramJson.getString("password"));
        }
    }

    /**
     * The target and callback are stored before the permission check so that a step resumed after
     * permission is granted can read them from the fields.
     */
    private void connectIml(JSCallback jsCallback, String ssid, String bssid, String password) {
        if (getApplicationContext() == null) {
            return;
        }
        CONNECT_SSID = ssid;
        CONNECT_BSSID = bssid;
        CONNECT_PASSWD = password;
        mConnectCallback = jsCallback;
        if (!checkDynamicPermission()) {
            requestDynamicPermission(mConnectPerCallBack);
        } else {
            handleConnect();
        }
    }

    /**
     * Request code 24 is used for the runtime permission request when permission is missing.
     */
    private void handleConnect() {
        if (checkPermission()) {
            doConnectWifi();
        } else {
            requestPermission(24);
        }
    }

    private void doConnectWifi() {
        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            FastLogUtils.e(TAG, "wifi manager is null");
            return;
        }

        WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
        if (connectedWifiInfo != null) {
            String connectedSSID = connectedWifiInfo.getSSID();
            String connectedBSSID = connectedWifiInfo.getBSSID();
            // WifiInfo.getSSID returns a UTF-8 SSID wrapped in double quotes, so the stored SSID
            // is quoted before comparing; success needs the same SSID, the same BSSID and a
            // COMPLETED supplicant state.
            if (("\"" + CONNECT_SSID + "\"").equals(connectedSSID)
                    && CONNECT_BSSID.equals(connectedBSSID)
                    && connectedWifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {

                // With no callback the match goes unreported and control falls through to
                // reconnecting.
                if (mConnectCallback != null) {
                    mConnectCallback.invoke(Result.builder().success("connect success"));
                    return;
                }
            }
            // The current network is disabled before doConnectCommon runs with the stored target.
            wifiManager.disableNetwork(connectedWifiInfo.getNetworkId());
        }
        doConnectCommon(wifiManager);
    }
}
