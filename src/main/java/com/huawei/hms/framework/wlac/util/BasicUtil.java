/*
 * Gathers device and network facts: the model name, the first non-loopback IPv4 address, a carrier
 * label from the SIM operator code, the radio generation, Wi-Fi state and link bandwidth, plus
 * small string helpers. netWork is the main composite method. It picks getNetWorkType or the
 * shared NetworkUtil depending on the phone-state permission and turns the code into a label. For
 * generation 5 it asks getNetWorkNSAorSA whether the link is non-standalone. Most lookup failures
 * produce "unknown", "-1", null or an empty map.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.HwTelephonyManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextCompat;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BasicUtil {
    private static final String TAG = "BasicUtil";

    /**
     * True only for null or the empty string; a string of spaces, or any other non-null object,
     * counts as present.
     */
    public static boolean checkNull(Object obj) {
        return obj == null || obj.equals("");
    }

    public static String deviceType() {
        return android.os.Build.MODEL;
    }

    /**
     * Joins items with commas, e.g. ["a","b"] gives "a,b"; a null or empty collection gives null,
     * not "".
     */
    public static String getCollection2String(Collection<String> stringCollection) {
        if (stringCollection == null || stringCollection.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String item : stringCollection) {
            builder.append(item);
            builder.append(",");
        }
        // drop the trailing separator
        return builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Walks every interface in enumeration order and returns the first non-loopback IPv4 address,
     * so with several active interfaces that order decides the result. IPv6 addresses are skipped.
     * "-1" comes back when no address qualifies or the interface list cannot be read.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnum.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnum.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && ((address instanceof Inet4Address))) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.i(TAG, "getting the private ip has error!");
        }
        return Contants.DEFAULT_STRING_CONST;
    }

    /**
     * Maps the SIM operator code to one of three carrier labels, or "other" for any code not
     * listed. "unknown" covers a null context, a SIM that is not ready, or a missing telephony
     * service.
     */
    public static String getMNC(Context context) {
        if (context == null) {
            return "unknown";
        }
        // hasSim must pass first, so getSimOperator is read only once the SIM is ready.
        if (!hasSim(context)) {
            return "unknown";
        }
        TelephonyManager telephonyManager = null;
        Object object = context.getSystemService("phone");
        if (object instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) object;
        }
        if (telephonyManager == null) {
            Logger.e(TAG, "getSubscriptionOperatorType: other error!");
            return "unknown";
        }
        String subscriptionOperatorType = telephonyManager.getSimOperator();
        if ("46001".equals(subscriptionOperatorType) || "46006".equals(subscriptionOperatorType) || "46009".equals(subscriptionOperatorType)) {
            return "China_Unicom";
        }
        if ("46000".equals(subscriptionOperatorType) || "46002".equals(subscriptionOperatorType) || "46004".equals(subscriptionOperatorType) || "46007".equals(subscriptionOperatorType)) {
            return "China_Mobile";
        }
        if ("46003".equals(subscriptionOperatorType) || "46005".equals(subscriptionOperatorType) || "46011".equals(subscriptionOperatorType)) {
            return "China_Telecom";
        }
        return "other";
    }

    /**
     * Returns STR_NSA or STR_SA from the vendor telephony API for the default 4G slot. Any
     * Throwable from that API leaves the result null, which netWork treats as standalone 5G.
     */
    private static String getNetWorkNSAorSA() {
        String status = null;
        try {
            HwTelephonyManager hwTelephonyManager = HwTelephonyManager.getDefault();
            int phoneId = hwTelephonyManager.getDefault4GSlotId();
            Logger.v(TAG, "phoneId " + phoneId);
            boolean isNsa = hwTelephonyManager.isNsaState(phoneId);
            Logger.v(TAG, "isNsa " + isNsa);
            status = isNsa ? Contants.STR_NSA : Contants.STR_SA;
        } catch (Throwable th) {
            Logger.v(TAG, "isNsaState error");
        }
        return status;
    }

    /**
     * Buckets the TelephonyManager network-type code of the default data subscription into a
     * generation number: 2, 3, 4 or 5. It returns 0 when there is no manager, no READ_PHONE_STATE
     * permission, or an unlisted code. Example: code 13 returns 4 and 20 returns 5. It never
     * returns 1, so the WiFi branch of netWork is reached only through NetworkUtil.
     */
    private static int getNetWorkType(Context context) {
        TelephonyManager tManager = getTelephonyManager(context);
        if (tManager == null) {
            return 0;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
            switch (tManager.getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return 3;
                case 13:
                    return 4;
                case 20:
                    return 5;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Puts the active network's estimated upstream and downstream bandwidth in kbps, in that
     * insertion order. The map stays empty for a null context, API levels below 23
     * (getActiveNetwork needs 23) or another service type. Any Throwable is logged, and whatever
     * was put so far is returned.
     */
    public static Map<String, Integer> getNetworkCapabilitiesInfo(Context mCongtext) {
        ConnectivityManager connectivityManager;
        Map<String, Integer> mNetworkCapabilityMap = new LinkedHashMap<>();
        if (mCongtext != null) {
            try {
                Object manager = ContextCompat.getSystemService(mCongtext, "connectivity");
                if ((manager instanceof ConnectivityManager) && Build.VERSION.SDK_INT >= 23) {
                    connectivityManager = (ConnectivityManager) manager;
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    mNetworkCapabilityMap.put(Contants.UP_STREAM_BANDWITH, Integer.valueOf(networkCapabilities.getLinkUpstreamBandwidthKbps()));
                    mNetworkCapabilityMap.put(Contants.DOWN_STREAM_BANDWITH, Integer.valueOf(networkCapabilities.getLinkDownstreamBandwidthKbps()));
                }
            } catch (Throwable e) {
                Logger.w(TAG, "GetNetworkCapabilitiesInfo error");
            }
        }
        return mNetworkCapabilityMap;
    }

    /**
     * Splits on commas without trimming the pieces, e.g. "a, b" gives "a" and " b". String.split
     * drops trailing empty pieces. Null or blank input gives an empty list. Both possible results
     * are fixed-size lists, so callers cannot add to them.
     */
    public static List<String> getString2List(String urlsString) {
        return (urlsString == null || urlsString.trim().isEmpty()) ? Collections.emptyList() : Arrays.asList(urlsString.split(","));
    }

    /**
     * On API 24 and above the manager is bound to the default data subscription, so queries follow
     * the SIM carrying mobile data; below 24 the plain service is returned.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        Object manager = ContextCompat.getSystemService(context, "phone");
        if (manager instanceof TelephonyManager) {
            TelephonyManager tManager = (TelephonyManager) manager;
            return Build.VERSION.SDK_INT >= 24 ? tManager.createForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId()) : tManager;
        }
        return null;
    }

    /**
     * Ready means getSimState() equals SIM_STATE_READY (5). The service comes straight from
     * Context, not from getTelephonyManager, so it is not bound to the data subscription.
     */
    private static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = null;
        Object object = context.getSystemService("phone");
        if (object instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) object;
        }
        return telephonyManager != null && telephonyManager.getSimState() == 5;
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI; the result is true only when that network exists
     * and is connected.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            Object manager = ContextCompat.getSystemService(context, "connectivity");
            if ((manager instanceof ConnectivityManager)) {
                NetworkInfo wiFiNetWorkInfo = ((ConnectivityManager) manager).getNetworkInfo(1);
                if (wiFiNetWorkInfo != null && wiFiNetWorkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes 0 and -1 become "unknown" and 1 becomes "WiFi". Other codes fall through to the number
     * plus "G", e.g. 3 gives "3G".
     */
    public static String netWork(Context context) {
        int netWorkType;
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
            netWorkType = getNetWorkType(context);
        } else {
            netWorkType = NetworkUtil.getNetworkType(context);
        }
        if (netWorkType == 0 || netWorkType == -1) {
            return "unknown";
        }
        if (netWorkType == 1) {
            return Contants.STR_WIFI;
        }
        if (netWorkType == 4) {
            return "4G";
        }
        // A non-standalone 5G link is reported as "4G". Standalone or undetermined status (null)
        // yields "5G".
        if (netWorkType == 5) {
            if (TextUtils.equals(Contants.STR_NSA, getNetWorkNSAorSA())) {
                return "4G";
            }
            return "5G";
        }
        return netWorkType + "G";
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
