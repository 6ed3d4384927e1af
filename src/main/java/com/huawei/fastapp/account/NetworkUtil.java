/*
 * Classifies the active network into one of the string constants and reports whether any network
 * is available. getNetworkType asks ConnectivityManager for the active network. For mobile it
 * checks 5G first through is5GNetwork, then maps the TelephonyManager network type to 2g, 3g, 4g,
 * 5g or others. Wi-Fi and Bluetooth get their own names, any other transport is "others", and no
 * active network is "none".
 */
package com.huawei.fastapp.account;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.reflect.Method;

public class NetworkUtil {
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_BLUETOOTH = "bluetooth";

    private static final String NETWORK_2G = "2g";
    private static final String NETWORK_3G = "3g";
    private static final String NETWORK_4G = "4g";
    private static final String NETWORK_5G = "5g";
    private static final String NETWORK_OTHERS = "others";
    private static final String TAG = "NetworkUtil";

    /**
     * is5GNetwork returns false without this permission.
     */
    public static boolean hasPhoneStatePermission(@NonNull Context context) {
        return PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    @NonNull
    public static String getNetworkType(@NonNull Context context) {
        // Connectivity Service
        ConnectivityManager connectivityManager = IntentUtils.getService(
                context.getSystemService(Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class, false);
        // A null result means no active network and ends in NETWORK_NONE.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Telephony Service
        TelephonyManager telephonyManager = IntentUtils.getService(
                context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, false);
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Starts as UNKNOWN so that a SecurityException leaves a value that falls to the
                // default branch.
                int internetUseType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                try {
                    internetUseType = telephonyManager.getNetworkType();
                } catch (SecurityException sEx) {
                    // Without the phone-state permission the type stays unknown, which gives "others".
                }
                // Checked before the type switch, so a device reporting 5G through
                // getHwNetworkType returns "5g" even when getNetworkType reports LTE.
                if (is5GNetwork(context)) {
                    return NETWORK_5G;
                }
                switch (internetUseType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NETWORK_2G;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NETWORK_3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_4G;

                    default:
                        // On SDK 29 and later, type 20 is NR and maps to "5g". Any other unlisted
                        // type, including UNKNOWN, gives "others".
                        if (Build.VERSION.SDK_INT > 28) {
                            // 20: NR (5G) network type
                            if (internetUseType == 20) {
                                return NETWORK_5G;
                            }
                        }

                        return NETWORK_OTHERS;
                }
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                return NETWORK_BLUETOOTH;
            }
            // Any other connection type, for example Ethernet, reports "others" rather than
            // "none".
            return NETWORK_OTHERS;
        } else {
            return NETWORK_NONE;
        }
    }

    /**
     * 是否支持5G网络
     *
     * @param context Context
     * @return true: support 5G, false unsupport 5G
     */
    private static boolean is5GNetwork(@NonNull Context context) {
        TelephonyManager telephonyManager = IntentUtils.getService(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, false);

        // ServiceState cannot be read through TelephonyManager below SDK 26, so older devices
        // never report 5G here.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!hasPhoneStatePermission(context)) {
                return false;
            }
            // Stays 0 if the reflective call fails, which gives false.
            int networkType = 0;
            ServiceState serviceState;
            try {
                serviceState = telephonyManager.getServiceState();
            } catch (SecurityException sEx) {
                FastAppLog.error(TAG, sEx.toString());
                return false;
            }

            try {
                // Called by reflection. Any failure, including a missing method or a null
                // serviceState, is logged and swallowed.
                Method method = ServiceState.class.getMethod("getHwNetworkType");
                method.setAccessible(true);
                networkType = (int) method.invoke(serviceState);
            } catch (Exception ex) {
                FastAppLog.error(TAG, ex.toString());
            }
            // 20 is the same NR type value used in getNetworkType.
            return networkType == 20;
        }
        return false;
    }

    /**
     * 网络是否连接
     *
     * @param context 上下文
     * @return true 网络可以，false时网络异常
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Checks the service type instead of casting, so an unexpected object ends in false rather
        // than a ClassCastException.
        Object firstConnivity = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = null;
        if (firstConnivity instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) firstConnivity;
        } else {
            FastAppLog.error(TAG, "get ConnectivityManager failed");
        }
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            } else {
                FastAppLog.info(TAG, "Network NotAvailable");
                return false;
            }
        } else {
            return false;
        }
    }
}
