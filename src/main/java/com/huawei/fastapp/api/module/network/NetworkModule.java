/*
 * Reports the current network type, whether it is metered, and SIM operator details to JavaScript
 * callbacks, and pushes network-type changes to subscribers. getType and subscribe both read the
 * type through getNetworkData and format it in callbackNetworkType, which adds the metered flag
 * from isMeteredCharging. One-shot queries end the callback with a success payload, while
 * subscriptions keep it alive. Subscribed callbacks share networkCallbackList under a static lock.
 * The first subscribe registers one NetworkChangeReceiver, which notifies every callback when the
 * type changes. unsubscribe, also run when the activity is destroyed, sends destroy to each
 * callback, clears the list and unregisters the receiver.
 */
package com.huawei.fastapp.api.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

public class NetworkModule extends WXModule implements NetworkStateListener {
    /**
     * Registered alongside the connectivity action, so service-state broadcasts also re-read the
     * network type.
     */
    public static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
    private static final String TAG = "NetworkModule";
    private static final String NETWORK_TYPE = "type";
    private static final String METERED = "metered";
    private static final String OPERATOR = "operator";
    /**
     * Static, so one lock object is shared by all instances; it guards networkCallbackList between
     * subscribe/unsubscribe and the receiver's onReceive, which run on different threads.
     */
    private static final Object NETWORKCALLBACKLIST_LOCK = new Object();
    /**
     * Filled by subscribe; each callback stays here, receiving keep-alive updates, until
     * unsubscribe sends it destroy and clears the list.
     */
    private List<JSCallback> networkCallbackList;
    /**
     * Null until a subscribe call that has a context; unsubscribe resets it to null, so a later
     * subscribe registers a fresh receiver.
     */
    private NetworkChangeReceiver mNetworkReceiver;

    public NetworkModule() {
        networkCallbackList = new ArrayList<JSCallback>();
    }

    /**
     * Uses invoke rather than invokeAndKeepAlive, so this delivers a single result; a null
     * callback is silently skipped.
     */
    private static void callbackJs(JSCallback jsCallback, Result.Payload payload) {
        if (jsCallback != null) {
            jsCallback.invoke(payload);
        }
    }

    /**
     * Overridable hook; getType, subscribe and the receiver all read the type only through this
     * method, so overriding it changes every reported value.
     */
    protected String getNetworkData(Context context) {
        return NetworkTypeUtil.getNetworkType(context);
    }

    // Wi-Fi, Bluetooth and no connection are unmetered; every other type counts as metered.
    private boolean isMeteredCharging(String networkType) {
        boolean isMetered;
        // Matching is exact and case-sensitive, so any type string outside the three listed, e.g.
        // "4g", yields metered true.
        switch (networkType) {
            case "wifi":
            case "none":
            case "bluetooth":
                isMetered = false;
                break;
            default:
                isMetered = true;
                break;
        }
        return isMetered;
    }

    /**
     * A null callback returns before anything is logged or built; the payload always carries both
     * "type" and "metered".
     */
    protected void callbackNetworkType(String networkType, JSCallback jsCallback, boolean isSubscribe) {
        if (jsCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        FastLogUtils.d(TAG, "Receive networkType: " + networkType);
        data.put(NETWORK_TYPE, networkType);
        data.put(METERED, isMeteredCharging(networkType));

        // Subscriptions use a callback payload with keep-alive so later changes can reuse the same
        // callback; one-shot queries end it with success.
        if (isSubscribe) {
            jsCallback.invokeAndKeepAlive(Result.builder().callback(data));
        } else {
            jsCallback.invoke(Result.builder().success(data));
        }
    }

    /**
     * Fails with 200 when the SDK instance or context is missing and with 203 when the telephony
     * service is not a TelephonyManager. Otherwise it returns one entry per non-empty operator
     * found in BuildInfoUtil's comma-separated list.
     */
    @JSMethod(uiThread = false)
    public void getNetworkOperator (JSCallback jsCallback) {
        Result.Payload payload;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            Object manager = mWXSDKInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager) manager;
                int simState = telephonyManager.getSimState();
                // Only SIM_STATE_READY passes here, which is stricter than getSimOperators.
                if (simState != TelephonyManager.SIM_STATE_READY) {
                    payload = Result.builder().fail("cannot found sim card", 1001);
                } else {
                    String gsmOperatorNumeric = BuildInfoUtil.getSimOperatorNumeric();
                    if (TextUtils.isEmpty(gsmOperatorNumeric)) {
                        payload = Result.builder().fail("cannot found sim card", 1002);
                    } else {
                        // String.split drops trailing empty strings, so an input of "," gives a
                        // zero-length array and takes the 1002 branch below.
                        String[] gsmOperatorList = gsmOperatorNumeric.split(",");
                        JSONObject data;
                        if (gsmOperatorList.length <= 0) {
                            payload = Result.builder().fail("cannot found sim card", 1002);
                        } else {
                            ArrayList<JSONObject> operatorList = new ArrayList<>();
                            String networkOperator = telephonyManager.getNetworkOperator();
                            String simOperator = telephonyManager.getSimOperator();
                            FastLogUtils.iF(TAG, "gsmOperatorNumeric = " + gsmOperatorNumeric + ",networkOperator = "
                                    + networkOperator + ",simOperator = " + simOperator);
                            int size = 0;

                            for(int i = 0; i < gsmOperatorList.length; ++i) {
                                String operator = gsmOperatorList[i];
                                // Empty entries are skipped but still use up their index, e.g.
                                // "X,,Y" gives slotIndex 0 and 2 with size 2.
                                if (!TextUtils.isEmpty(operator)) {
                                    ++size;
                                    data = new JSONObject();
                                    // An entry equal to the SIM operator reports the network
                                    // operator instead when that is non-empty, e.g. sim "X",
                                    // network "Z", list "X,Y" gives slot 0 "Z" (default true) and
                                    // slot 1 "Y".
                                    data.put("operator", !TextUtils.isEmpty(networkOperator) && TextUtils.equals(simOperator, operator) ? networkOperator : operator);
                                    data.put("slotIndex", i);
                                    data.put("isDefaultDataOperator", TextUtils.equals(simOperator, operator));
                                    operatorList.add(data);
                                }
                            }

                            data = new JSONObject();
                            data.put("size", size);
                            data.put("operators", operatorList);
                            payload = Result.builder().success(data);
                        }
                    }
                }
            } else {
                payload = Result.builder().fail("service unavailable", 203);
            }
        } else {
            FastLogUtils.w(TAG, "mWXSDKInstance or context is null!");
            payload = Result.builder().fail("inner error!", 200);
        }

        callbackJs(jsCallback, payload);
    }

    /**
     * Same result shape as getNetworkOperator, but empty entries are kept and each raw entry is
     * reported without swapping in the network operator.
     */
    @JSMethod(uiThread = false)
    public void getSimOperators(JSCallback jsCallback) {
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            callbackGetSimOperators(context, jsCallback);
            return;
        }
        FastLogUtils.w(TAG, "context is null!");
        callbackJs(jsCallback, Result.builder().fail("inner error!", 200));
    }

    private void callbackGetSimOperators(@NonNull Context context, JSCallback jsCallback) {
        Result.Payload payload;
        TelephonyManager telephonyManager = CommonUtils.castTo(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, true);
        if (telephonyManager == null) {
            payload = Result.builder().fail("service unavailable", 203);
        } else {
            int simState = telephonyManager.getSimState();
            // Any state other than UNKNOWN or ABSENT is accepted, so a SIM that is present but not
            // READY still gets operator data here.
            if ((simState != TelephonyManager.SIM_STATE_UNKNOWN)
                && (simState != TelephonyManager.SIM_STATE_ABSENT)) {
                JSONObject data = new JSONObject();
                String gsmOperatorNumeric = BuildInfoUtil.getSimOperatorNumeric();
                if (TextUtils.isEmpty(gsmOperatorNumeric)) {
                    payload = Result.builder().fail("cannot found sim card", 1002);
                } else {
                    String[] gsmOperators = gsmOperatorNumeric.split(",");
                    if (gsmOperators.length <= 0) {
                        payload = Result.builder().fail("cannot found sim card", 1002);
                    } else {
                        // size counts every split element, empty ones included, so it always
                        // equals the operators list length.
                        data.put("size", gsmOperators.length);
                        ArrayList<JSONObject> operators = new ArrayList<>();
                        String simOperator = telephonyManager.getSimOperator();
                        for (int i = 0; i < gsmOperators.length; i++) {
                            JSONObject gsmOperator = new JSONObject();
                            gsmOperator.put(OPERATOR, gsmOperators[i]);
                            gsmOperator.put("slotIndex", i);
                            // compareTo equal to zero is an exact string match against the SIM
                            // operator.
                            gsmOperator.put("isDefaultDataOperator", gsmOperators[i].compareTo(simOperator) == 0);
                            operators.add(gsmOperator);
                        }
                        data.put("operators", operators);
                        payload = Result.builder().success(data);
                    }
                }
            } else {
                payload = Result.builder().fail("cannot found sim card", 1001);
            }
        }

        callbackJs(jsCallback, payload);
    }

    /**
     * One-shot query; fails with 200 when the context is null, otherwise ends the callback with a
     * success payload.
     */
    @Override
    @JSMethod(uiThread = false)
    public void getType(JSCallback jsCallback) {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            callbackJs(jsCallback, Result.builder().fail("inner error", 200));
            return;
        }
        String networkType = getNetworkData(context);
        callbackNetworkType(networkType, jsCallback, false);
    }

    /**
     * Ensures subscribers get a destroy payload and the receiver is unregistered when the hosting
     * activity goes away.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        unsubscribe();
    }

    @Override
    @JSMethod(uiThread = false, promise = false)
    public void subscribe(JSCallback jsCallback) {
        // The callback is added before the context check, so even on the failure path it stays
        // listed and later receives destroy from unsubscribe.
        synchronized (NETWORKCALLBACKLIST_LOCK) {
            networkCallbackList.add(jsCallback);
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            jsCallback.invokeAndKeepAlive(Result.builder().fail("inner error", 200));
            return;
        }

        // On the first subscribe, this method sends nothing itself and later values come from the
        // receiver; later subscribes get the current type immediately.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(ACTION_SERVICE_STATE_CHANGED);
            context.registerReceiver(mNetworkReceiver, filter);
        } else {
            String networkType = getNetworkData(context);
            callbackNetworkType(networkType, jsCallback, true);
        }
    }

    @Override
    @JSMethod(uiThread = false, promise = false)
    public void unsubscribe() {
        // Each callback is ended with destroy before the list is cleared, under the same lock the
        // receiver uses while iterating.
        synchronized (NETWORKCALLBACKLIST_LOCK) {
            for (JSCallback jsCb : networkCallbackList) {
                jsCb.invoke(Result.builder().destroy());
            }
            networkCallbackList.clear();
        }
        if (mNetworkReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the error is only
            // logged and the field is still cleared.
            try {
                Context context = mWXSDKInstance.getContext();
                if (context != null) {
                    context.unregisterReceiver(mNetworkReceiver);
                }
            } catch (Exception e) {
                FastLogUtils.i(TAG, " unregisterReceiver error !!!");
            }
            mNetworkReceiver = null;
        }
    }

    /**
     * Non-static inner class, so it reads the outer module's callback list and getNetworkData.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Starts null, so the first matching broadcast each receiver sees always notifies
         * subscribers.
         */
        private String lastNetworkType = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that CommonUtils flags with a parse exception are dropped before their
            // action is read.
            if (context == null || intent == null || CommonUtils.hasParseException((intent))) {
                FastLogUtils.w(TAG, "param invalid");
                return;
            }
            String action = intent.getAction();
            if (
                action == null ||
                    (
                        !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                            && !action.equals(ACTION_SERVICE_STATE_CHANGED)
                    )
            ) {
                return;
            }
            String networkType = getNetworkData(context);
            // Subscribers are only notified when the network type actually changes.
            if (lastNetworkType != null && lastNetworkType.equals(networkType)) return;
            lastNetworkType = networkType;
            // Iterates under the lock so subscribe or unsubscribe cannot modify the list mid-loop.
            synchronized (NETWORKCALLBACKLIST_LOCK) {
                for (JSCallback jsCallback : networkCallbackList) {
                    callbackNetworkType(networkType, jsCallback, true);
                }
            }
        }
    }
}
