/*
 * Reports the current connection as one of none, wifi, bluetooth, others, 2g, 3g, 4g, 5g or
 * unknown. getNetworkType reads the active network's type from ConnectivityManager and, for type
 * 0, asks getMobileNetworkType for a generation. That method takes a numeric subtype from
 * ConnectivityManager on API 29 and above or from TelephonyManager below it, and mapSubtypeToName
 * turns the number into a label. Below API 29 a reflective getHwNetworkType call on ServiceState
 * can force the value that maps to 5g. Every method is static and keeps no state.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Method;

public class NetworkTypeUtil {
    public static final String BLUETOOTH = "bluetooth";
    private static final int NO_NETWORK_TYPE = -1;
    public static final String NONE = "none";
    private static final String OTHERS = "others";
    private static final String TAG = "NetworkUtil";
    private static final String TYPE_2G = "2g";
    private static final String TYPE_3G = "3g";
    private static final String TYPE_4G = "4g";
    private static final String TYPE_5G = "5g";
    private static final String UNKNOWN = "unknown";
    public static final String WIFI = "wifi";

    /**
     * Type 1 gives wifi, 7 gives bluetooth, 0 goes to the mobile lookup and any other type gives
     * others; no active network gives none.
     */
    public static String getNetworkType(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) CommonUtils.castTo(context.getSystemService("connectivity"), ConnectivityManager.class, false);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "none";
        } else {
            int type = activeNetworkInfo.getType();
            if (type != 0) {
                switch(type) {
                    case 1:
                        return "wifi";
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    default:
                        return "others";
                    case 7:
                        return "bluetooth";
                }
            } else {
                return getMobileNetworkType(context);
            }
        }
    }

    private static String getMobileNetworkType(Context context) {
        int networkType;
        // On API 29 and above the subtype comes from the active NetworkInfo, below it from
        // TelephonyManager.
        if (Build.VERSION.SDK_INT >= 29) {
            networkType = getConnectivitySubtype(context);
        } else {
            networkType = getTelephonyNetworkType(context);
        }

        return mapSubtypeToName(networkType);
    }

    public static boolean hasPhoneStatePermission(@NonNull Context context) {
        return SystemDynamicPermissionManager.isPermissionGranted(context, "android.permission.READ_PHONE_STATE");
    }

    /**
     * -1 is the no-connection marker returned by the lookups, 0 is unknown, 13 is 4g, and the
     * listed groups are 2g and 3g. Example: 15 gives 3g, 20 gives 5g on API 26 and above, and 18
     * gives others.
     */
    private static String mapSubtypeToName(int networkType) {
        switch(networkType) {
            case -1:
                return "none";
            case 0:
                return "unknown";
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2g";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3g";
            case 13:
                return "4g";
            default:
                // 20 is reported as 5g only on API 26 and above; other unlisted values are others.
                if (Build.VERSION.SDK_INT >= 26 && networkType == 20) {
                    return "5g";
                }

                return "others";
        }
    }

    private static int getTelephonyNetworkType(Context context) {
        // A missing telephony service gives -1, which maps to none.
        Object systemService = context.getSystemService("phone");
        TelephonyManager manager = systemService instanceof TelephonyManager ? (TelephonyManager)systemService : null;
        if (manager == null) {
            return -1;
        } else if (isHwNetworkType5g(context)) {
            return 20;
        } else {
            return manager.getNetworkType();
        }
    }

    /**
     * Returns true only on API 26 and above, with READ_PHONE_STATE granted, when ServiceState has
     * a public getHwNetworkType method returning 20; a missing method, a SecurityException or any
     * invocation failure gives false.
     */
    private static boolean isHwNetworkType5g(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager)CommonUtils.castTo(context.getSystemService("phone"), TelephonyManager.class, false);
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        } else if (!hasPhoneStatePermission(context)) {
            return false;
        } else {
            ServiceState serviceState;
            try {
                serviceState = manager.getServiceState();
            } catch (SecurityException e) {
                FastLogUtils.e("NetworkUtil", e.toString());
                return false;
            }

            try {
                Method method = ServiceState.class.getMethod("getHwNetworkType");
                method.setAccessible(true);
                return (Integer)method.invoke(serviceState) == 20;
            } catch (Exception e) {
                FastLogUtils.e("NetworkUtil", e.toString());
                return false;
            }
        }
    }

    /**
     * Returns the active network's subtype only when that network is available and the mobile
     * network, type 0, is connected or connecting; otherwise -1.
     */
    private static int getConnectivitySubtype(Context context) {
        Object systemService = context.getSystemService("connectivity");
        ConnectivityManager manager = systemService instanceof ConnectivityManager ? (ConnectivityManager)systemService : null;
        if (manager == null) {
            return -1;
        } else {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(0);
                if (mobileNetworkInfo == null) {
                    return -1;
                } else {
                    NetworkInfo.State state = mobileNetworkInfo.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        // The subtype is read from the active network, not from the mobile
                        // NetworkInfo checked above.
                        return activeNetworkInfo.getSubtype();
                    } else {
                        return -1;
                    }
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns false for a null context, a missing connectivity service or no active network;
     * otherwise the active network's isAvailable flag.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            boolean available = false;
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager manager = null;
            if (systemService instanceof ConnectivityManager) {
                manager = (ConnectivityManager)systemService;
            } else {
                FastLogUtils.e("NetworkUtil", "get ConnectivityManager failed");
            }

            if (manager != null) {
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    available = activeNetworkInfo.isAvailable();
                } else {
                    FastLogUtils.i("NetworkUtil", "Network NotAvailable");
                }
            }

            return available;
        }
    }
}
