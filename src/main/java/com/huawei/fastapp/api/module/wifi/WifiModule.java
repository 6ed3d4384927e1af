/*
 * Gives script pages Wi-Fi scanning, connecting, a lookup of the connected network, and two
 * subscriptions: connection-state changes and scan results. Each entry point checks that the app
 * is in the foreground, then checks the page-level location permission, then the system
 * ACCESS_FINE_LOCATION grant. A denied check is resumed later through a listener field or through
 * onRequestPermissionsResult, keyed by request code. Because replies arrive after prompts,
 * broadcasts or timer ticks, the pending target network and the callbacks are kept in fields.
 * Broadcast receivers are registered lazily on the application context; onActivityDestroy and
 * onInstanceDestroy release them and the callbacks.
 */
package com.huawei.fastapp.api.module.wifi;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.wifi.WifiUtils.WifiCipherType;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.LauncherConstants;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.IGlobalHooks;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi module
 *
 * */
public class WifiModule extends WXModule implements IGlobalHooks {
    /**
     * Log flag
     */
    protected static final boolean DEBUG_WIFIMODULE = false;
    /**
     * Tag
     */
    private static final String TAG = "WifiModule";
    /**
     * start scan code
     */
    public static final int START_SCAN_CODE_START = 10000;
    /**
     * start scan code
     */
    public static final int START_SCAN_CODE_NO_CHANGE = 10001;
    /**
     * start scan code
     */
    public static final int START_SCAN_CODE_IS_SCANNING = 10002;

    /**
     * Number of one-second polling ticks connectTimerListener allows. The 16th tick runs about 15
     * seconds after the first, immediate one, and it either reports a timeout or switches to the
     * WEP retry.
     */
    private static final int ERRORTIMEOUT = 15;

    /**
     * secure
     */
    public static final String PARAM_SECURE = "secure";
    /**
     * signalStrength
     */
    public static final String PARAM_SIGNALSTRENGTH = "signalStrength";
    /**
     * BSSID
     */
    public static final String PARAM_BSSID = "BSSID";
    /**
     * password
     */
    public static final String PARAM_PASSWD = "password";
    /**
     * SSID
     */
    public static final String PARAM_SSID = "SSID";
    /**
     * state
     */
    public static final String PARAM_STATE = "state";
    /**
     * wifiList
     */
    public static final String PARAM_WIFILIST = "wifiList";
    /**
     * frequency
     */
    public static final String PARAM_FREQUENCY = "frequency";

    /**
     * Created lazily in checkDynamicPermission. requestDynamicPermission does nothing while this
     * is null, so every caller runs checkDynamicPermission before requesting.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * Non-null exactly while registered. The register methods treat null as "not registered", so a
     * repeated subscribe does not register the receiver twice.
     */
    WifiConnectReceiver mWifiConnectBroadcast = null;

    /**
     * Same rule as mWifiConnectBroadcast: set by registerScanRecevier and cleared by
     * ungisterScanReceiver.
     */
    WifiScanReceiver mWifiScanBroadcast = null;

    /**
     * Registered for the length of a connect attempt. It is cleared on success, timeout, password
     * error or activity destroy.
     */
    WifiSupplicantReceiver mWifiSupplicantBroadcast = null;

    /**
     * Long-lived state subscriber. subscribeConnect sets it; unsubscribeConnect or
     * onInstanceDestroy clears it after sending a destroy result.
     */
    @JSField(uiThread = true)
    private JSCallback onstatechanged;

    /**
     * Long-lived scan-result subscriber. It receives every list built by WifiScanReceiver and the
     * list reused by onCheckStartScan.
     */
    @JSField(uiThread = true)
    private JSCallback onscanned;

    /**
     * connect permission callback
     */
    protected DynamicPermissionResultListener mConnectPerCallBack =
            new DynamicPermissionResultListener() {
                @Override
                public void onRequestDynamicPermissionResult(boolean isAgree) {
                    FastLogUtils.d(TAG,
                            "mConnectPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
                    // A page-level yes still leaves the system grant to check, and handleConnect
                    // does that before connecting.
                    if (isAgree) {
                        handleConnect();
                    } else {
                        noPermission(mConnectCallback);
                    }
                }
            };

    /**
     * scan permission callback
     */
    DynamicPermissionResultListener mScanPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(TAG, "mScanPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            if (isAgree) {
                // The page-level grant is in place; a missing system grant goes out as request
                // code 25, whose answer arrives in onRequestScan.
                if (checkPermission()) {
                    doScan();
                } else {
                    requestPermission(25);
                }
            } else {
                noPermission(mScanCallback);
            }
        }
    };

    /**
     * get wifi info permission callback
     */
    DynamicPermissionResultListener mGetWifiInfoPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(TAG, "mGetWifiInfoPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            if (isAgree) {
                // A missing system grant goes out as code 28; onRequestGetConnectInfo finishes the
                // lookup with the stored mGetWifiInfoCallback.
                if (checkPermission()) {
                    getConnectdWifiInfo(mGetWifiInfoCallback, getWifiManger());
                } else {
                    requestPermission(28);
                }
            } else {
                noPermission(mGetWifiInfoCallback);
            }
        }
    };

    /**
     * state change permission callback
     */
    DynamicPermissionResultListener mOnStateChangePerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(
                    TAG,
                    "mOnStateChangePerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            // A refusal sends nothing back here, because a subscription has no pending reply; the
            // receiver simply stays unregistered.
            if (isAgree) {
                if (checkPermission()) {
                    registerWifiConnectReceiver(getApplicationContext());
                } else {
                    requestPermission(29);
                }
            }
        }
    };

    /**
     * scan permission callback
     */
    DynamicPermissionResultListener mOnScanedPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(TAG, "mOnScanedPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            // As for state changes: code 30 continues in onRequestRegisterScan, and a refusal
            // leaves the scan receiver unregistered without a reply.
            if (isAgree) {
                if (checkPermission()) {
                    registerScanRecevier();
                } else {
                    requestPermission(30);
                }
            }
        }
    };

    public JSCallback getOnstatechanged() {
        return null;
    }

    /**
     * Set onstatechanged jsCallback
     *
     * @param jsCallback jsCallback
     */
    public void setOnstatechanged(JSCallback jsCallback) {
        // A callback with an empty id counts as an unsubscribe request. A null argument is
        // ignored, so it neither subscribes nor unsubscribes.
        if (jsCallback != null) {
            if (TextUtils.isEmpty(jsCallback.getCallbackId())) {
                unsubscribeConnect();
            } else {
                subscribeConnect(jsCallback);
            }
        }
    }

    public JSCallback getOnscanned() {
        return null;
    }

    /**
     * Set onscanned jsCallback
     *
     * @param jsCallback jsCallback
     */
    public void setOnscanned(JSCallback jsCallback) {
        FastLogUtils.d(TAG, "setOnscanned(),pid=" + android.os.Process.myPid());
        if (jsCallback != null) {
            // An empty callback id tears down the scan subscription; any other id (re)subscribes
            // with the new callback.
            if (TextUtils.isEmpty(jsCallback.getCallbackId())) {
                unsubscribeScan();
            } else {
                subscribeScan(jsCallback);
            }
        }
    }

    /**
     * ssid of the pending connection
     */
    protected String CONNECT_SSID = "";

    /**
     * bssid
     */
    protected String CONNECT_BSSID = "";

    /**
     * passwd
     */
    protected String CONNECT_PASSWD = "";

    /**
     * connectCallback
     */
    protected JSCallback mConnectCallback = null;

    /**
     * scanCallback
     */
    private JSCallback mScanCallback = null;

    /**
     * getWifiInfoCallback
     */
    private JSCallback mGetWifiInfoCallback = null;

    /**
     * scanResult
     */
    private JSONObject mScanResultObject = null;

    /**
     * connectedObject
     */
    private JSONObject mConnectedObject = null;

    /**
     * connect java.util.Timer
     */
    private Timer mConnectTimer = null;

    /**
     * permission callback
     *
     * @param callBack callBack of js
     */
    private void noPermission(JSCallback callBack) {
        // Every refusal, whether page-level or system, is reported with code 201. A null callback
        // means nobody is waiting, so nothing is sent.
        Result.Payload payload = Result.builder().fail("user reject", 201);
        if (callBack != null) {
            callBack.invoke(payload);
        }
    }

    /**
     * scan
     *
     * @param callBack callBack of js
     */
    @JSMethod(uiThread = false)
    public void scan(final JSCallback callBack) {

        FastLogUtils.d(TAG, "[KPI]scan(),pid=" + android.os.Process.myPid() + ", "
                + SystemClock.elapsedRealtime());

        // Without a callback there is nobody to answer, so the call is only logged.
        if (callBack == null) {
            FastLogUtils.e(TAG, "WifiModule callback is null.");
            return;
        }

        Context context = getApplicationContext();
        if (context == null) {
            FastLogUtils.e(TAG, "WifiModule context is null.");
            return;
        }
        // A backgrounded app gets code 500 at once, before the callback is stored or any
        // permission prompt is shown.
        if (!isAppRunningForeground(context)) {
            callBack.invoke(Result.builder().fail("app in background", 500));
            return;
        }
        // Stored before the permission checks so that mScanPerCallBack, onRequestScan and doScan
        // can answer later. A second scan call before the first resolves replaces it.
        mScanCallback = callBack;
        // Order: page-level permission, then the system grant, then doScan. Each denied step
        // resumes at the same point through its listener or request code.
        if (!checkDynamicPermission()) {
            requestDynamicPermission(mScanPerCallBack);
        } else {
            if (checkPermission()) {
                doScan();
            } else {
                requestPermission(25);
            }
        }
    }

    /**
     * Asks the system for fine location. The answer comes back into onRequestPermissionsResult
     * with the same requestCode, and that method picks the continuation.
     */
    protected void requestPermission(int requestCode) {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                requestCode, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
        });
    }

    /**
     * Check gps open
     *
     * @return true-yes,false-no
     */
    protected boolean checkGPSOpen() {
        // Uses the SDK instance context. Only the GPS provider is consulted, so a device with
        // network location alone reports false, as does a missing service.
        Object locationManager = mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager instanceof LocationManager) {
            return ((LocationManager) locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * Get wifi manager
     *
     * @return WifiManager
     */
    protected WifiManager getWifiManger() {
        // Returns null when there is no context or the service is not a WifiManager; callers log
        // and stop in that case.
        WifiManager wifiManager = null;
        Context context = getApplicationContext();
        if (context != null) {
            Object service = context.getSystemService(Context.WIFI_SERVICE);
            if (service instanceof WifiManager) {
                wifiManager = (WifiManager) service;
            }
        }
        return wifiManager;
    }

    /**
     * Register scan receiver
     */
    private void registerScanRecevier() {
        // register broadcast receiver
        Context context = getApplicationContext();
        // Registered on the application context, the same context ungisterScanReceiver uses, so
        // registration and removal pair up.
        if (context != null) {
            if (mWifiScanBroadcast == null) {
                mWifiScanBroadcast = new WifiScanReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                context.registerReceiver(mWifiScanBroadcast, intentFilter);
            }
        }
    }

    /**
     * Register connect receiver
     *
     * @param context context
     */
    private void registerWifiConnectReceiver(Context context) {
        // Same pattern as registerScanRecevier, for network state changes that feed
        // onstatechanged.
        if (context != null) {
            if (mWifiConnectBroadcast == null) {
                mWifiConnectBroadcast = new WifiConnectReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                context.registerReceiver(mWifiConnectBroadcast, intentFilter);
            }
        }
    }

    /**
     * Register wifi supplicant state
     *
     * @param context context
     */
    private void registerWifiSupplicantState(Context context) {
        // Listens for supplicant state broadcasts during a connect attempt, so an authentication
        // error can end the attempt early.
        if (context != null) {
            if (mWifiSupplicantBroadcast == null) {
                mWifiSupplicantBroadcast = new WifiSupplicantReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                context.registerReceiver(mWifiSupplicantBroadcast, intentFilter);
            }
        }
    }

    private void unregisterWifiSupplicantReceiver(Context context) {
        // Clearing the field lets the next connect attempt register a fresh receiver.
        if (context != null) {
            if (mWifiSupplicantBroadcast != null) {
                context.unregisterReceiver(mWifiSupplicantBroadcast);
                mWifiSupplicantBroadcast = null;
            }
        }
    }

    /**
     * Unregister wifi connect receiver
     *
     * @param context context
     */
    private void unregisterWifiConnectReceiver(Context context) {
        // A null context or an already cleared field makes this a no-op, so calling it twice is
        // harmless.
        if (context != null) {
            if (mWifiConnectBroadcast != null) {
                context.unregisterReceiver(mWifiConnectBroadcast);
                mWifiConnectBroadcast = null;
            }
        }
    }

    /**
     * Get current application context
     *
     * @return context application context
     */
    protected Context getApplicationContext() {
        // Null when the SDK instance has no context; every caller treats null as a reason to stop.
        Context context = mWXSDKInstance.getContext();
        return context != null ? context.getApplicationContext() : null;
    }

    /**
     * Get connected wifi
     *
     * @param playParams playParams
     * @param callBack   callBack of js
     */
    @JSMethod(uiThread = false)
    public void getConnectedWifi(Object playParams, final JSCallback callBack) {

        // Checks run in this order: callback, manager, context, Wi-Fi state, foreground. Only the
        // last two answer the caller; the others are only logged.
        if (callBack == null) {
            FastLogUtils.e(TAG, "WifiModule callback is null.");
            return;
        }

        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            FastLogUtils.e(TAG, "wifi manager is null");
            return;
        }

        Context context = getApplicationContext();
        if (context == null) {
            FastLogUtils.e(TAG, "wifimodule context is null");
            return;
        }

        // isWifiConnected always returns true on Android Q and later, so this check only filters
        // on older releases.
        if (!isWifiConnected(context)) {
            callBack.invoke(Result.builder().fail("wifi is not connected", 200));
            return;
        }
        if (!isAppRunningForeground(context)) {
            callBack.invoke(Result.builder().fail("app in background", 500));
            return;
        }


        // if api >= 27, requestPermission, 如果用户权限被拒绝，那么就返回用户拒绝执行的错误码
        if (Build.VERSION.SDK_INT >= 27) {
            // On API 27 and later, GPS must be on before any permission is asked for; otherwise
            // code 1004 is returned.
            if (!checkGPSOpen()) {
                callBack.invoke(Result.builder().fail("location access is not allowed", 1004));
                return;
            }
            // Stored only on this branch, because only here can the reply be deferred by a
            // permission prompt; below API 27 the lookup uses callBack directly.
            mGetWifiInfoCallback = callBack;
            if (!checkDynamicPermission()) {
                requestDynamicPermission(mGetWifiInfoPerCallBack);
                return;
            }
            if (!checkPermission()) {
                requestPermission(28);
                return;
            }
        }
        // Reached directly below API 27, or on 27 and later once both permission layers are
        // already granted.
        getConnectdWifiInfo(callBack, wifiManager);
    }

    /**
     * Get connected wifi info
     *
     * @param jsCallback  jsCallback
     * @param wifiManager wifiManager
     */
    private void getConnectdWifiInfo(JSCallback jsCallback, WifiManager wifiManager) {
        if (wifiManager == null || jsCallback == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Result.Payload payload;
        // A connection counts only when the supplicant state is COMPLETED. A handshake still in
        // progress, for example ASSOCIATED, gets code 200.
        if (wifiInfo == null || SupplicantState.COMPLETED != wifiInfo.getSupplicantState()) {
            payload = Result.builder().fail("wifi is not connected", 200);
        } else {
            // remove '"'
            String ssidStr = wifiInfo.getSSID();
            if (ssidStr != null) {
                // The stripped name is used both for the security lookup and as the reported SSID.
                ssidStr = WifiUtils.removeQuotes(ssidStr);
            }
            // Security comes from WifiUtils matching on both the SSID and the BSSID of the current
            // network.
            boolean isNetworkSecured = WifiUtils.isNetworkSecured(wifiManager, ssidStr, wifiInfo.getBSSID());
            JSONObject object = getConnectedWifiObject(wifiInfo, isNetworkSecured, ssidStr);
            payload = Result.builder().success(object);
        }

        jsCallback.invoke(payload);
    }

    /**
     * Connect wifi
     *
     * @param playParams playParams
     * @param callBack   callBack of js
     */
    @JSMethod(uiThread = false)
    public void connect(Object playParams, JSCallback callBack) {
        if (callBack == null) {
            FastLogUtils.e(TAG, "WifiModule callback is null.");
            return;
        }

        // Anything that is not a JSONObject, including null or a plain string, fails with 202
        // before any field is read.
        if (playParams == null || !(playParams instanceof JSONObject)) {
            callBack.invoke(Result.builder().fail("invalidParam", 202));
            return;
        }

        JSONObject jsonObject = (JSONObject) playParams;
        String ssid = "";
        if (jsonObject.containsKey(PARAM_SSID)) {
            ssid = jsonObject.getString(PARAM_SSID);
        }

        if (TextUtils.isEmpty(ssid)) {
            callBack.invoke(Result.builder().fail("SSID not define", 202));
            return;
        }

        // Length is counted in UTF-16 chars, not bytes. A 32-char SSID passes; 33 chars fail with
        // 1005.
        if (ssid.length() > 32) { // SSID的长度不能超过32
            callBack.invoke(Result.builder().fail("SSID invalid", 1005));
            return;
        }

        String bssid = "";
        if (jsonObject.containsKey(PARAM_BSSID)) {
            bssid = jsonObject.getString(PARAM_BSSID);
        }
        // The BSSID is required on every release. On Q and later it is also parsed as a MAC
        // address later on, and a bad format fails there with 202.
        if (TextUtils.isEmpty(bssid)) {
            callBack.invoke(Result.builder().fail("BSSID not define", 202));
            return;
        }
        // Unlike getConnectedWifi, connect requires GPS on every API level.
        if (!checkGPSOpen()) {
            callBack.invoke(Result.builder().fail("location access is not allowed", 1004));
            return;
        }

        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            FastLogUtils.e(TAG, "wifimanager is null");
            return;
        }
        // A switched-off radio gets 1003 before any permission prompt.
        if (!wifiManager.isWifiEnabled()) {
            callBack.invoke(Result.builder().fail("wifi not turned on", 1003));
            return;
        }
        Context context = getApplicationContext();
        if (context == null) {
            FastLogUtils.e(TAG, "WifiModule context is null");
            return;
        }
        if (!isAppRunningForeground(context)) {
            callBack.invoke(Result.builder().fail("app in background", 500));
            return;
        }

        // The password may be absent, in which case getString yields null. The Q path then builds
        // a suggestion without a passphrase.
        connectIml(callBack, ssid, bssid, jsonObject.getString(PARAM_PASSWD));
    }

    /**
     * Wifi op, 连接需要申请权限:
     *
     * @param ssid     ssid
     * @param bssid    bssid
     * @param callback callback
     * @param passwd   passwd
     */
    private void connectIml(JSCallback callback, String ssid, String bssid, String passwd) {
        if (getApplicationContext() != null) {
            // The target is kept in fields because the continuation after a permission prompt
            // takes no parameters. doConnectWifi, connectWifiByCipherType, the suggestion builder
            // and the timer all read them; a new connect overwrites a pending one.
            CONNECT_SSID = ssid;
            CONNECT_BSSID = bssid;
            CONNECT_PASSWD = passwd;
            mConnectCallback = callback;

            // Page-level permission first; mConnectPerCallBack resumes at handleConnect when the
            // user agrees.
            if (!checkDynamicPermission()) {
                requestDynamicPermission(mConnectPerCallBack);
            } else {
                handleConnect();
            }
        }
    }

    /**
     * Final system-grant gate. Code 24 is answered in onRequestConnect, which goes straight to
     * doConnectWifi.
     */
    private void handleConnect() {
        if (checkPermission()) {
            doConnectWifi();
        } else {
            requestPermission(24);
        }
    }

    /**
     * Do connect wifi
     */
    private void doConnectWifi() {
        WifiManager wifiManager = getWifiManger();
        if (wifiManager == null) {
            FastLogUtils.e(TAG, "wifi manager is null");
            return;
        }
        // If the device is already fully connected to the same SSID and BSSID, the request ends
        // with 1002. For example, asking for the current network "Home" at its current BSSID is
        // rejected.
        WifiInfo connectInfo = wifiManager.getConnectionInfo();
        if (connectInfo != null) {
            String ssidString = connectInfo.getSSID();
            String bssid = connectInfo.getBSSID();
            // the system reports the ssid wrapped in quotes
            if (("\"" + CONNECT_SSID + "\"").equals(ssidString) && CONNECT_BSSID.equals(bssid)
                    && connectInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                if (mConnectCallback != null) {
                    mConnectCallback.invoke(
                            Result.builder().fail("duplicate request", 1002));
                    return;
                }
            }

            // Otherwise the network currently reported by connection info is disabled before the
            // new attempt starts, whatever network it is.
            wifiManager.disableNetwork(connectInfo.getNetworkId());
        }
        doConnectCommon(wifiManager);
    }

    /**
     * Do connect common
     *
     * @param wifiManager wifiManager
     */
    protected void doConnectCommon(WifiManager wifiManager) {
        // On Q and later no polling timer is started. The reply comes from
        // wifiConnectAndroidQBySuggestion itself, or a password error comes from the supplicant
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = getApplicationContext();
            wifiConnectAndroidQBySuggestion(context);
            registerWifiSupplicantState(getApplicationContext());
        } else {
            // Before Q, every saved network is disabled first, then the cipher type of the target
            // is looked up.
            disableAllNetwork(wifiManager);

            // get config
            WifiCipherType type =
                    WifiUtils.getWifiCipherType(wifiManager, CONNECT_SSID, CONNECT_BSSID);

            // Registered before the network is enabled, so an authentication error during the
            // attempt is reported as 1000.
            registerWifiSupplicantState(getApplicationContext());

            // connect

            if (type == null || type == WifiCipherType.WIFICIPHER_INVALID) {
                // if connect fail, add network again
                if (retryConnect(wifiManager, WifiCipherType.WIFICIPHER_WPA)) {
                    // The cipher type is unknown and enableNetwork accepted the WPA attempt. The
                    // timer runs with retry set, so if WPA does not reach COMPLETED in time, WEP
                    // is tried instead of reporting a timeout.
                    connectTimerListener(wifiManager, true);
                    return;
                } else {
                    // The WPA enable was refused, so WEP is tried at once and control falls
                    // through to a timer without retry.
                    retryConnect(wifiManager, WifiCipherType.WIFICIPHER_WEP);
                }
            } else {
                // The cipher type is known, so a single configuration is attempted.
                connectWifiByCipherType(wifiManager, type);
            }

            // This timer reports success, or 1001 on timeout, with no second cipher attempt.
            connectTimerListener(wifiManager, false);
        }
    }

    /**
     * Connect timer listener
     *
     * @param wifiManager wifiManager
     * @param retry       true-retry with WEP on timeout,false-report the timeout
     */
    private void connectTimerListener(final WifiManager wifiManager, final boolean retry) {
        // Without a callback there is nobody to report to, so no timer is started.
        if (mConnectCallback == null) {
            return;
        }

        // Only one timer runs at a time; while one exists this call returns and leaves it in
        // charge. The retry branch therefore calls cancelConnectTimer before re-entering.
        if (mConnectTimer == null){
            mConnectTimer = new Timer();
        }else {
            return;
        }

        // Delay 0 and period 1000 ms: the first check runs immediately, then once per second on
        // the timer thread.
        mConnectTimer.schedule(new TimerTask() {
            // The counter belongs to each TimerTask, so a new timer started by the retry restarts
            // the count and gets its own window.
            int attemptCount = 0;

            @Override
            public void run() {
                attemptCount++;
                // This is true on the 16th run, about 15 seconds after start. With the WEP retry,
                // the worst case is about 30 seconds before 1001.
                if (attemptCount > ERRORTIMEOUT) {
                    if (retry) {
                        cancelConnectTimer();
                        // The return below skips the field reset, which matters because the new
                        // timer still compares CONNECT_SSID on every tick.
                        retryConnect(wifiManager, WifiCipherType.WIFICIPHER_WEP);
                        connectTimerListener(wifiManager, false);
                        return;
                    }
                    // Terminal timeout: reply 1001, stop polling, and drop the supplicant
                    // receiver.
                    if (null != mConnectCallback) {
                        mConnectCallback.invoke(
                                Result.builder().fail("connect timeout", 1001));
                    }
                    cancelConnectTimer();
                    unregisterWifiSupplicantReceiver(getApplicationContext());
                } else {
                    // A missing info, a different SSID or an incomplete handshake just waits for
                    // the next tick. Only the SSID is compared here, while doConnectWifi also
                    // matches the BSSID.
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        return;
                    }
                    String ssidString = wifiInfo.getSSID();
                    // the system reports the ssid wrapped in quotes
                    if (!("\"" + CONNECT_SSID + "\"").equals(ssidString)
                            || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                        return;
                    }
                    // Timer and receiver are stopped before replying, so no later tick or password
                    // error follows the success message.
                    cancelConnectTimer();
                    unregisterWifiSupplicantReceiver(getApplicationContext());
                    if (mConnectCallback != null) {
                        mConnectCallback.invoke(Result.builder().success("connect success"));
                    }
                }

                // Reached only after a terminal outcome; waiting ticks return earlier, so the
                // target stays available for the next tick.
                CONNECT_SSID = "";
                CONNECT_BSSID = "";
                CONNECT_PASSWD = "";

            }
        }, 0, 1000);
    }

    /**
     * Cancel connect timer
     */
    private void cancelConnectTimer() {
        // Nulling the field is what lets connectTimerListener create a new timer. It is called
        // from the timer thread, the supplicant receiver and onActivityDestroy.
        if (mConnectTimer != null) {
            mConnectTimer.cancel();
            mConnectTimer = null;
        }
    }

    /**
     * Retry connect
     *
     * @param wifiManager wifiManager
     * @param cipherType  cipherType
     * @return true-success,false-fail
     */
    private boolean retryConnect(WifiManager wifiManager, WifiCipherType cipherType) {
        // The result is only whether enableNetwork accepted the new configuration, not whether the
        // connection succeeded.
        return connectWifiByCipherType(wifiManager, cipherType);
    }

    /**
     * Disable all network
     *
     * @param wifiManager wifiManager
     */
    private void disableAllNetwork(WifiManager wifiManager) {
        if (wifiManager == null) {
            return;
        }
        // A null or empty list skips the loop, leaving nothing disabled.
        List<WifiConfiguration> networkList = wifiManager.getConfiguredNetworks();
        if (networkList != null && networkList.size() > 0) {
            for (WifiConfiguration config : networkList) {
                wifiManager.disableNetwork(config.networkId);
            }
        }
    }

    /**
     * Connect wifi by cipherType
     *
     * @param wifiManager wifiManager
     * @param cipherType  cipherType
     * @return true-success,false-fail
     */
    private boolean connectWifiByCipherType(WifiManager wifiManager, WifiCipherType cipherType) {
        // The configuration is built from the pending CONNECT_* fields, so those must be set
        // before this runs.
        WifiConfiguration config = WifiUtils.createWifiConfiguration(
                wifiManager, CONNECT_SSID, CONNECT_BSSID, CONNECT_PASSWD, cipherType);
        // addNetwork yields -1 when the configuration is rejected. Passing true to enableNetwork
        // asks the system to connect to this network, and only that boolean is returned.
        int netID = wifiManager.addNetwork(config);
        return wifiManager.enableNetwork(netID, true);
    }

    /**
     * This method should be called when the wifi module destroyed.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The timer is stopped first, so no tick runs after its receivers are gone. All three
        // receivers are removed through the application context they were registered with.
        cancelConnectTimer();
        Context appContext = getApplicationContext();
        unregisterWifiConnectReceiver(appContext);
        ungisterScanReceiver(appContext);
        unregisterWifiSupplicantReceiver(appContext);
        // mDynamicPermission exists only if checkDynamicPermission ever ran.
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
    }

    /**
     * permission request  result
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult()," + "requestCode = "
                + requestCode + "," + Arrays.toString(grantResults));
        // Each code matches the call that requested it: 24 connect, 25 scan, 28 connected-info, 29
        // state subscription, 30 scan subscription. Unknown codes return early and are not
        // forwarded.
        if (requestCode == 24) {
            onRequestConnect(grantResults);
        } else if (requestCode == 25) {
            onRequestScan(grantResults);
        } else if (requestCode == 28) {
            onRequestGetConnectInfo(grantResults);
        } else if (requestCode == 29) {
            onRequestRegisterConnect(grantResults);
        } else if (requestCode == 30) {
            onRequestRegisterScan(grantResults);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        // forward to weex.
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    /**
     * Handle dynamic permission
     *
     * @param listener listener
     */
    protected void requestDynamicPermission(DynamicPermissionResultListener listener) {
        // The listener receives the user's page-level answer; the permission string is the short
        // form used by the page manager, not the android.permission name.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(
                    mWXSDKInstance,
                    listener,
                    "ACCESS_FINE_LOCATION"
                    );
        }
    }

    /**
     * permission  of connect result
     *
     * @param grantResults grantResults
     */
    private void onRequestConnect(int[] grantResults) {
        // Only the first entry is checked, since one permission was requested. An empty array, as
        // Android returns for a cancelled request, counts as refusal.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The system grant has just been given, so this goes straight to doConnectWifi without
            // repeating the page-level check.
            doConnectWifi();
        } else {
            noPermission(mConnectCallback);
        }
    }

    /**
     * permission of scan  result
     *
     * @param grantResults grantResults
     */
    private void onRequestScan(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doScan();
        } else {
            noPermission(mScanCallback);
        }
    }

    /**
     * permission of get connected info  result
     *
     * @param grantResults grantResults
     */
    private void onRequestGetConnectInfo(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getConnectdWifiInfo(mGetWifiInfoCallback, getWifiManger());
        } else {
            noPermission(mGetWifiInfoCallback);
        }
    }

    /**
     * permission  of register connect  result
     *
     * @param grantResults grantResults
     */
    private void onRequestRegisterConnect(int[] grantResults) {
        // A refusal is silent, as in mOnStateChangePerCallBack, because a subscription has no
        // pending reply.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerWifiConnectReceiver(getApplicationContext());
        }
    }

    /**
     * permission  of register  scan  result
     *
     * @param grantResults grantResults
     */
    private void onRequestRegisterScan(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            registerScanRecevier();
        }
    }

    /**
     * Parse save jsonObject
     *
     * @param wifiInfo     wifiInfo
     * @param isSecured    isSecured
     * @param resultSSID   resultSSID
     * @param connectState connectState
     * @return wifiConnectInfo
     */
    private JSONObject getConnectedObject(WifiInfo wifiInfo, boolean isSecured, String resultSSID,
                                          int connectState) {
        // WifiConnectReceiver passes state 1 here for a connected network; getDisConnectedObject
        // produces the matching state 0 form.
        WifiConnectInfo info = new WifiConnectInfo.WifiConnectInfoBuilder().setSsid(resultSSID)
                .setBssid(wifiInfo.getBSSID()).setSecure(isSecured).setSignalStrength(wifiInfo.getRssi())
                .setState(connectState).build();
        return info.toJson();
    }

    /**
     * Parse save jsonObject
     *
     * @param wifiInfo   wifiInfo
     * @param isSecured  isSecured
     * @param resultSSID resultSSID
     * @return WifiResultInfo
     */
    private JSONObject getConnectedWifiObject(WifiInfo wifiInfo, boolean isSecured, String resultSSID) {
        // Same fields as getConnectedObject but without a state; this is the shape of the
        // getConnectedWifi reply.
        WifiResultInfo info = new WifiResultInfo.WifiResultInfoBuilder()
                .setSsid(resultSSID)
                .setBssid(wifiInfo.getBSSID())
                .setSecure(isSecured)
                .setSignalStrength(wifiInfo.getRssi())
                .build();
        return info.toJson();
    }

    /**
     * Parse save jsonObject
     *
     * @param connectState connectState
     * @return WifiConnectInfo
     */
    private JSONObject getDisConnectedObject(int connectState) {
        // A disconnect carries no network data, so the SSID and BSSID are empty, security is false
        // and the signal is 0.
        WifiConnectInfo info = new WifiConnectInfo.WifiConnectInfoBuilder().setSsid("")
                .setBssid("").setSecure(false).setSignalStrength(0).setState(connectState).build();
        return info.toJson();
    }

    /** Unsubscribe wifi scan register receiver
     *
     * @param context context
     */
    private void ungisterScanReceiver(Context context) {
        // A null context or an already cleared field makes this a no-op.
        if (context != null) {
            if (mWifiScanBroadcast != null) {
                context.unregisterReceiver(mWifiScanBroadcast);
                mWifiScanBroadcast = null;
            }
        }
    }

    /** Parse scan wifi result
     *
     * @param scanResults scanResults
     * @return WifiResultInfo
     */
    private JSONObject getScanResultObject(List<ScanResult> scanResults) {
        // One entry per ScanResult, in the order the system returned them. An SSID seen through
        // several BSSIDs is listed once per BSSID, and an empty input gives an empty list rather
        // than null.
        List<WifiResultInfo> infoList = new ArrayList<>();
        for (ScanResult result : scanResults) {
            WifiResultInfo info = new WifiResultInfo.WifiResultInfoBuilder()
                    .setSsid(result.SSID)
                    .setBssid(result.BSSID)
                    .setSecure(isSecurityForWifi(result))
                    .setSignalStrength(result.level)
                    .setFrequency(result.frequency)
                    .build();
            infoList.add(info);
        }

        List<JSONObject> jsonObjectList = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            jsonObjectList.add(infoList.get(i).toJson());
        }

        return WifiResultInfo.buildWifiListJson(jsonObjectList);
    }

    /**
     * Check if it is secure wifi
     *
     * @param result result
     * @return true-yes,false-no
     */
    private boolean isSecurityForWifi(ScanResult result) {
        // Plain substring match on the capabilities text. For example "[WPA2-PSK-CCMP][ESS]" is
        // secure, while "[ESS]" alone is not.
        return result.capabilities.contains("WEP")
                || result.capabilities.contains("WPA")
                || result.capabilities.contains("PSK")
                || result.capabilities.contains("EAP");
    }

    /**
     * Subscribe wifi connect by register receiver
     *
     * @param jsCallback jsCallback
     */
    private void subscribeConnect(JSCallback jsCallback) {
        String errorLog;
        if (jsCallback == null) {
            errorLog = "WifiModule subscribeConnect callback is null.";
        } else {
            // Stored before the context and foreground checks, so on those failures the callback
            // stays set while no receiver is registered. Failures are only logged, never sent to
            // the callback.
            onstatechanged = jsCallback;
            Context context = getApplicationContext();
            if (context == null) {
                errorLog = "WifiModule context is null.";
            } else {
                if (!isAppRunningForeground(context)) {
                    errorLog = "app in background";
                } else {
                    boolean hasPermission = true;
                    // Permission is enforced only on API 27 and later; older releases register the
                    // receiver straight away.
                    if (Build.VERSION.SDK_INT >= 27) {
                        if (!checkDynamicPermission()) {
                            requestDynamicPermission(mOnStateChangePerCallBack);
                            hasPermission = false;
                        } else {
                            if (checkPermission()) {
                                hasPermission = true;
                            } else {
                                requestPermission(29);
                                hasPermission = false;
                            }
                        }
                    }

                    if (hasPermission) {
                        registerWifiConnectReceiver(context);
                    }
                    // The return skips the error log, which is reached only from the three failure
                    // branches above.
                    return;
                }
            }
        }

        FastLogUtils.e(TAG, errorLog);
    }

    /**
     * Unsubscribe wifi connection
     */
    private void unsubscribeConnect() {
        if (onstatechanged != null) {
            // A destroy result tells the script side the subscription has ended. The cached
            // connected state is cleared so a later subscription starts fresh.
            onstatechanged.invoke(Result.builder().destroy());
            onstatechanged = null;
        }
        mConnectedObject = null;
        unregisterWifiConnectReceiver(getApplicationContext());
    }

    /**
     * Connected by scan
     *
     * @param jsCallback jsCallback
     */
    private void subscribeScan(JSCallback jsCallback) {
        String errorLog;
        if (jsCallback == null) {
            errorLog = "WifiModule subscribeScan callback is null.";
        } else {
            // Unlike subscribeConnect, the permission layers here apply on every API level.
            onscanned = jsCallback;
            Context context = getApplicationContext();
            if (context == null) {
                errorLog = "WifiModule context is null.";
            } else {
                if (!isAppRunningForeground(context)) {
                    errorLog = "app in background";
                } else {
                    if (!checkDynamicPermission()) {
                        requestDynamicPermission(mOnScanedPerCallBack);
                    } else {
                        if (checkPermission()) {
                            registerScanRecevier();
                        } else {
                            requestPermission(30);
                        }
                    }
                    return;
                }
            }
        }

        FastLogUtils.e(TAG, errorLog);
    }

    /**
     * Unsubscribe wifi scan
     */
    private void unsubscribeScan() {
        if (onscanned != null) {
            // As with unsubscribeConnect: release the callback, drop the cached list, then
            // unregister.
            onscanned.invoke(Result.builder().destroy());
            onscanned = null;
        }
        mScanResultObject = null;
        ungisterScanReceiver(getApplicationContext());
    }

    /**
     * Check dynamic permission
     *
     * @return true-yes,false-no
     */
    protected boolean checkDynamicPermission() {

        String permissionPage = null;
        // The page package name is passed only for a FastSdkInstance; other instances check with a
        // null page.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            permissionPage = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(permissionPage, "ACCESS_FINE_LOCATION");
    }

    /**
     * Check if it is permission
     *
     * @return true-yes,false-no
     */
    protected boolean checkPermission() {
        // Checks only the system grant, independent of the page-level permission.
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Get wifi connected
     *
     * @param context context
     * @return true-yes,false-no
     */
    public boolean isWifiConnected(Context context) {
        // On Android Q and later the check is skipped. Earlier releases return isAvailable of the
        // Wi-Fi network info, and a missing service or info gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (context != null) {
            Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service instanceof ConnectivityManager) {
                ConnectivityManager conn = (ConnectivityManager) service;
                NetworkInfo network = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (network != null) {
                    return network.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * Connect wifi on android Q and later by a network suggestion
     *
     * @param context context
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void wifiConnectAndroidQBySuggestion(Context context) {

        // by suggestion
        WifiNetworkSuggestion.Builder suggestion = new WifiNetworkSuggestion.Builder();
        suggestion.setSsid(CONNECT_SSID);

        try {
            // MacAddress.fromString throws IllegalArgumentException on a malformed BSSID, for
            // example "xyz"; the reply is 202 and no suggestion is added.
            suggestion.setBssid(MacAddress.fromString(CONNECT_BSSID));
        } catch (IllegalArgumentException e) {
            if (mConnectCallback != null) {
                mConnectCallback.invoke(Result.builder().fail("invalidParam", 202));
            }
            return;
        }
        // A null password produces a suggestion with no passphrase; any other value is set as a
        // WPA2 passphrase.
        if (CONNECT_PASSWD != null) {
            suggestion.setWpa2Passphrase(CONNECT_PASSWD);
        }
        WifiNetworkSuggestion networkSuggestion = suggestion.build();
        List<WifiNetworkSuggestion> list = new ArrayList<>();
        list.add(networkSuggestion);
        WifiManager wifiManager = null;
        Object service = context.getSystemService(Context.WIFI_SERVICE);
        if (service instanceof WifiManager) {
            wifiManager = (WifiManager) service;
        }
        if (wifiManager == null) {
            return;
        }
        List<WifiNetworkSuggestion> allSuggestions = new ArrayList<>();
        // For removeNetworkSuggestions an empty list means all of this app's earlier suggestions,
        // so only the new one stays active.
        wifiManager.removeNetworkSuggestions(allSuggestions);
        int status = wifiManager.addNetworkSuggestions(list);

        Result.Payload payload;
        // A rejected suggestion is reported as "connect fail" without a numeric code.
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            if (mConnectCallback == null) {
                return;
            }
            payload = Result.builder().fail("connect fail");
            mConnectCallback.invoke(payload);
        } else {
            // Acceptance of the suggestion is reported as success right away, after a scan is
            // requested; the actual association happens later under system control.
            doScan();
            if (mConnectCallback == null) {
                return;
            }
            payload = Result.builder().success("connect success");
            mConnectCallback.invoke(payload);
        }

    }

    /**
     * Request wifi scan
     */
    private void doScan() {
        // The radio and GPS checks report to mScanCallback, the same field the scan reply uses
        // below.
        WifiManager wifiManger = getWifiManger();
        if (wifiManger == null) {
            FastLogUtils.e(TAG, "wifi manager is null");
            return;
        }
        if (!wifiManger.isWifiEnabled()) {
            if (mScanCallback != null) {
                mScanCallback.invoke(Result.builder().fail("wifi not turned on", 1003));
            }
            return;
        }
        if (!checkGPSOpen()) {
            if (mScanCallback != null) {
                mScanCallback.invoke(Result.builder().fail("location access is not allowed", 1004));
            }
            return;
        }

        // For a FastAppSdkInstance, starting a scan is first checked through checkWifiScan. The
        // answer code arrives in onCheckStartScan, which decides whether to really scan.
        if (mWXSDKInstance instanceof FastAppSdkInstance) {

            // action, packageName and processId identify this request and this process to the
            // check.
            JSONObject json1 = new JSONObject();
            json1.put("action", "checkWifiScan");
            json1.put("packageName", mWXSDKInstance.getPackageName());
            json1.put("processId", android.os.Process.myPid());

            ((FastAppSdkInstance) mWXSDKInstance).checkWifiScan(json1,
                    new FastAppSdkInstance.PluginListener.CheckScanCallback() {
                @Override
                public void onCheckResult(JSONObject json) {
                    FastLogUtils.d(TAG, "onCheckWifiScan()," + android.os.Process.myPid() + "|" + json.getIntValue("code"));
                    onCheckStartScan(json.getIntValue("code"), json);
                }
            });
        } else {

            // Success only means the scan was requested; the results reach subscribers later
            // through WifiScanReceiver.
            if (wifiManger.startScan()) {
                if (mScanCallback != null) {
                    mScanCallback.invoke(Result.builder().success("scan success"));
                }
            } else {
                FastLogUtils.w(TAG, "wifiManager.startScan() fail");
                if (mScanCallback != null) {
                    mScanCallback.invoke(
                            Result.builder().fail("scan fail", 200));
                }
            }
        }
    }

    /**
     * Check whether the app runs in the foreground; false when no process information is available
     */
    public static boolean isAppRunningForeground(Context ctx) {
        // The app counts as foreground when a process whose name starts with the launcher package,
        // equals LAUNCHER_H5, or equals the app package has IMPORTANCE_FOREGROUND.
        if (ctx == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        ActivityManager activityManager = null;
        Object service = ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            activityManager = (ActivityManager) service;
        }
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        // No process information at all is treated as background.
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningProcessInfo : infos) {
            if ((runningProcessInfo.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)
                    || ProcessUtils.LAUNCHER_H5.equals(runningProcessInfo.processName)
                    || runningProcessInfo.processName.equals(ctx.getPackageName()))
                    && runningProcessInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * onCheck start scan
     *
     * @param code           code
     * @param renderPractice renderPractice
     */
    public void onCheckStartScan(int code, JSONObject renderPractice) {
        FastLogUtils.d(TAG, "onCheckWifiScan(),pid=" + android.os.Process.myPid() + ", code:" + code);
        // 10000 starts a real scan; 10001 reuses the list carried by the check result. Any other
        // code, including 10002, is only logged and the scan callback gets no reply.
        switch (code) {
            case START_SCAN_CODE_START:
                WifiManager wifiManger = getWifiManger();
                if (wifiManger == null) {
                    FastLogUtils.e(TAG, "wifi manager is null");
                    return;
                }
                String pkgName = mWXSDKInstance != null ? mWXSDKInstance.getPackageName() : "";
                JSONObject payload = new JSONObject();
                payload.put("action", "startScan");
                payload.put("packageName", pkgName);
                payload.put("processId", android.os.Process.myPid());
                // The scan start is announced before startScan is called, carrying the same
                // identifying fields as the check request.
                if (null != mWXSDKInstance && mWXSDKInstance instanceof FastAppSdkInstance) {
                    ((FastAppSdkInstance) mWXSDKInstance).notifyWifiScan(payload);
                }
                if (wifiManger.startScan()) {
                    if (mScanCallback != null) {
                        mScanCallback.invoke(Result.builder().success("scan success"));
                    }
                } else {
                    if (mScanCallback != null) {
                        mScanCallback.invoke(Result.builder()
                                .fail("scan fail", 200));
                    }
                }
                break;


            // No new scan is started. The caller still gets success, and subscribers get the list
            // that came with the check result.
            case START_SCAN_CODE_NO_CHANGE:
                if (mScanCallback != null) {
                    mScanCallback.invoke(Result.builder().success("scan success"));
                }
                // reuse the wifi list returned with the check result
                JSONObject wifiList = JSON.parseObject(renderPractice.getString(PARAM_WIFILIST));
                onScanned(wifiList);
                break;

            default:
                FastLogUtils.w(TAG, "not matched case: " + code);
                break;
        }
    }

    /**
     * on scan result
     *
     * @param jsonObject jsonObject
     */
    private void onScanned(JSONObject jsonObject) {
        // Every delivery keeps the subscription alive, so one callback receives all later lists;
        // one-shot replies elsewhere use invoke.
        if (onscanned != null) {
            if (jsonObject != null) {
                FastLogUtils.d(TAG, "[KPI]onscanned:" + jsonObject.toJSONString());
            }
            onscanned.invokeAndKeepAlive(Result.builder().callback(jsonObject));
        }
    }

    /**
     * on connect change
     *
     * @param object object
     */
    private void onStatechanged(JSONObject object) {
        if (onstatechanged != null) {
            if (object != null) {
                FastLogUtils.d(TAG, "onStatechanged: " + object.toJSONString());
            }
            onstatechanged.invokeAndKeepAlive(Result.builder().callback(object));
        }
    }

    /**
     * instance destroy
     *
     * @param instanceId instanceId
     */
    @Override
    public void onInstanceDestroy(String instanceId) {
        // Only callbacks belonging to the destroyed instance are released, each with a destroy
        // result. The four fields are checked independently, and callbacks of other instances stay
        // in place.
        if (onstatechanged != null && instanceId != null && instanceId.equals(onstatechanged.getInstanceId())) {
            onstatechanged.invoke(Result.builder().destroy());
            onstatechanged = null;
        }

        if (onscanned != null && instanceId != null && instanceId.equals(onscanned.getInstanceId())) {
            onscanned.invoke(Result.builder().destroy());
            onscanned = null;
        }

        if (mConnectCallback != null && instanceId != null && instanceId.equals(mConnectCallback.getInstanceId())) {
            mConnectCallback.invoke(Result.builder().destroy());
            mConnectCallback = null;
        }

        if (mScanCallback != null && instanceId != null && instanceId.equals(mScanCallback.getInstanceId())) {
            mScanCallback.invoke(Result.builder().destroy());
            mScanCallback = null;
        }
    }

    /**
     * The type Supplicant change receiver.
     */
    private class WifiSupplicantReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and those failing the parse check are dropped before any extra is read.
            if (intent == null || CommonUtils.hasParseException(intent)) {
                return;
            }

            String action = intent.getAction();
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to -1, so only an explicit ERROR_AUTHENTICATING ends
                // the attempt. Success is detected by the polling timer instead.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    // The timer is stopped first, so no later tick can also report a timeout or
                    // success after the password error.
                    cancelConnectTimer();
                    unregisterWifiSupplicantReceiver(context);
                    if (mConnectCallback != null) {
                        mConnectCallback.invoke(Result.builder().fail("password error", 1000));
                    }
                }
            }
        }
    }

    /**
     * The type Wifi connect receiver.
     */
    private class WifiConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FastLogUtils.d(TAG, "sh---WifiConnectBroadcast onReceive");
            if (intent == null || CommonUtils.hasParseException(intent)) {
                return;
            }
            String action = intent.getAction();
            FastLogUtils.d(TAG, "sh---WifiConnectBroadcast action=" + action);
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // The catch covers a bad parcelable type in the extra; the intent is then ignored
                // apart from the log.
                try {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiManager wifiManager = null;
                    Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (service instanceof WifiManager) {
                        wifiManager = (WifiManager) service;
                    }
                    if (wifiManager == null) {
                        FastLogUtils.e(TAG, "wifi manager is null");
                        return;
                    }
                    // CONNECTED reports state 1 with the current network's details, DISCONNECTED
                    // reports state 0, and intermediate states are only logged.
                    if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState())) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo == null) {
                            FastLogUtils.d(TAG, "WifiConnectBroadcast wifiInfo is null");
                            return;
                        }
                        String ssidString = wifiInfo.getSSID();
                        // remove '"'
                        if (ssidString != null) {
                            ssidString = WifiUtils.removeQuotes(ssidString);
                        }
                        boolean isNetworkSecured =
                                WifiUtils.isNetworkSecured(wifiManager, ssidString, wifiInfo.getBSSID());
                        // Cached in mConnectedObject until unsubscribeConnect clears it.
                        mConnectedObject = getConnectedObject(wifiInfo, isNetworkSecured, ssidString, 1);
                        FastLogUtils.d(TAG, "sh--- onStatechanged");
                        onStatechanged(mConnectedObject);
                    } else if (info != null && NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                        JSONObject disConnectObject = getDisConnectedObject(0);
                        onStatechanged(disConnectObject);
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                    }
                } catch (Exception e) {
                    FastLogUtils.e("Intent.getParcelableExtra happen ClassCastException");
                }
            }
        }
    }

    /**
     * The type Wifi scan receiver.
     */
    private class WifiScanReceiver extends BroadcastReceiver {
        public WifiScanReceiver() {
            // DEBUG_WIFIMODULE is a false constant, so this log line never runs.
            if (DEBUG_WIFIMODULE) {
                FastLogUtils.d(TAG, "WifiScanBroadcast construct()");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FastLogUtils.d(TAG, "WifiScanBroadcast-onReceive()," + "pid = " + android.os.Process.myPid());
            if (intent == null || CommonUtils.hasParseException(intent)) {
                return;
            }
            String action = intent.getAction();
            if (DEBUG_WIFIMODULE) {
                FastLogUtils.i(TAG, "WifiModule action: " + action);
            }

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                WifiManager wifiManager = CommonUtils.castTo(context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE), WifiManager.class, true);
                if (wifiManager != null) {
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // A null result list becomes empty, so subscribers receive an empty wifi list
                    // rather than null.
                    if (scanResults == null) {
                        scanResults = new ArrayList<>();
                    }

                    // Cached in mScanResultObject until unsubscribeScan clears it.
                    mScanResultObject = getScanResultObject(scanResults);
                    onScanned(mScanResultObject);

                    // For a FastAppSdkInstance, the finished list is also announced as scanFinish,
                    // serialized into the PARAM_WIFILIST string.
                    if (null != mWXSDKInstance && mWXSDKInstance instanceof FastAppSdkInstance) {
                        JSONObject payload = new JSONObject();
                        payload.put("action", "scanFinish");
                        payload.put("packageName", mWXSDKInstance.getPackageName());
                        payload.put("processId", android.os.Process.myPid());
                        payload.put(PARAM_WIFILIST, mScanResultObject.toJSONString());

                        ((FastAppSdkInstance) mWXSDKInstance).notifyWifiScan(payload);
                    }

                }
            }
        }
    }
}
