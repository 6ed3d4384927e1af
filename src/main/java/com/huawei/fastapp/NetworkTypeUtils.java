/*
 * Reports the device's network connection as a JSON string. getNetworkType and getNetworkStatus
 * both ask ConnectivityManager about the current network and map it through getNetworkTypeName.
 * That method returns "wifi", a mobile generation from getMobileNetworkType, or null for any other
 * transport. getNetworkStatus also adds an isConnected flag, and below Lollipop it checks the
 * Wi-Fi and mobile networks by type instead of using the active network. A JSONException is
 * logged, and the JSON built up to that point is still returned.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkTypeUtils {

    /**
     * Get network type
     *
     * @param context the context
     * @return JSON string with the result message and the network type
     */
    public static String getNetworkType(Context context) {
        JSONObject jsonObject = new JSONObject();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // The defaults are written first so that every early return still yields errMsg and
            // networkType "none".
            jsonObject.put("errMsg", "getNetworkType:ok");
            jsonObject.put("networkType", "none");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing or disconnected active network keeps the default. For example, with no
            // active network the result is {"errMsg":"getNetworkType:ok","networkType":"none"}.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return jsonObject.toString();
            }
            String name = getNetworkTypeName(
                    context, networkInfo.getType(), networkInfo.getSubtype());
            // A connected network that is neither Wi-Fi nor mobile, such as ethernet, maps to null
            // and keeps networkType at "none".
            if (name != null) {
                jsonObject.put("networkType", name);
            }
        } catch (JSONException e) {
            FastLogUtils.w("NetWorkUtils", "parse json exception.", e);
        }
        return jsonObject.toString();
    }

    /**
     * Maps a TelephonyManager network type code to "4g", "3g" or "2g". Any code not listed, or a
     * missing TelephonyManager, gives "unknown".
     */
    private static String getMobileNetworkType(Context context, int type) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "unknown";
        }
        // Every branch also requires that the phone is not roaming, so an LTE code while roaming
        // falls through to "unknown".
        if ((type == TelephonyManager.NETWORK_TYPE_LTE
                || type == TelephonyManager.NETWORK_TYPE_IWLAN) && !telephonyManager
                .isNetworkRoaming()) {
            return "4g";
        } else if ((type == TelephonyManager.NETWORK_TYPE_UMTS
                || type == TelephonyManager.NETWORK_TYPE_HSDPA
                || type == TelephonyManager.NETWORK_TYPE_HSUPA
                || type == TelephonyManager.NETWORK_TYPE_HSPA
                || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                || type == TelephonyManager.NETWORK_TYPE_EHRPD
                || type == TelephonyManager.NETWORK_TYPE_HSPAP
                || type == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                || type == TelephonyManager.NETWORK_TYPE_EVDO_A) && !telephonyManager
                .isNetworkRoaming()) {
            return "3g";
        } else if ((type == TelephonyManager.NETWORK_TYPE_CDMA
                || type == TelephonyManager.NETWORK_TYPE_EDGE
                || type == TelephonyManager.NETWORK_TYPE_GPRS
                || type == TelephonyManager.NETWORK_TYPE_IDEN
                || type == TelephonyManager.NETWORK_TYPE_GSM
                || type == TelephonyManager.NETWORK_TYPE_1xRTT) && !telephonyManager
                .isNetworkRoaming()) {
            return "2g";
        } else {
            return "unknown";
        }
    }

    /**
     * Only the Wi-Fi and mobile transports get a name, and a null result tells callers to keep
     * their default.
     */
    private static String getNetworkTypeName(Context context, int type, int subtype) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetworkType(context, subtype);
        }
        return null;
    }

    /**
     * Gets the network status.
     *
     * @param context the context
     * @return the network status
     */
    public static String getNetworkStatus(Context context) {
        JSONObject jsonObject = new JSONObject();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // isConnected starts false and is set true only together with a recognised type, so a
            // connected ethernet link still reports false and "none".
            jsonObject.put("isConnected", false);
            jsonObject.put("networkType", "none");
            // Before Lollipop, the Wi-Fi and mobile networks are queried separately by type rather
            // than through the active network.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // If neither network type exists on the device, the defaults are returned
                // unchanged.
                if (wifiInfo == null && mobileInfo == null) {
                    return jsonObject.toString();
                }
                String networkType = null;
                // Wi-Fi is checked first, so when both networks report connected the result is
                // "wifi".
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    jsonObject.put("isConnected", true);
                    networkType = "wifi";
                    jsonObject.put("networkType", networkType);
                } else if (mobileInfo != null && mobileInfo.isConnected()) {
                    jsonObject.put("isConnected", true);
                    // The mobile subtype, not the type, selects the generation label.
                    networkType = getMobileNetworkType(context, mobileInfo.getSubtype());
                    jsonObject.put("networkType", networkType);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    return jsonObject.toString();
                }
                String name = getNetworkTypeName(
                        context, networkInfo.getType(), networkInfo.getSubtype());
                if (name != null) {
                    jsonObject.put("isConnected", true);
                    jsonObject.put("networkType", name);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.w("NetWorkUtils", "parse json exception.", e);
        }
        return jsonObject.toString();
    }

}
