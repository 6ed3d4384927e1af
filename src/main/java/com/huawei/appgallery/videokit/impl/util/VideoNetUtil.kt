/*
 * Classifies the device's network for video playback: it maps a NetworkInfo to an integer
 * generation code, asks a vendor Wi-Fi extension through reflection whether the Wi-Fi is metered,
 * and offers boolean checks on ConnectivityManager's active network. isMeteredWifi wraps
 * getWifiType, and isMobileOrMeteredWifiConnected and isRealWifiConnect combine the active
 * network's type with that metered flag. Nothing is cached, so each Context-based check queries
 * the system service again.
 */
package com.huawei.appgallery.videokit.impl.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.huawei.appgallery.videokit.VideoKitLog
import java.lang.reflect.InvocationTargetException

object VideoNetUtil {
    private const val TAG = "VideoNetUtil"

    /**
     * Integer codes that getNetworkType returns; the setters are private, so only NetType itself
     * could change these values.
     */
    object NetType {
        val TYPE_UNKNOWN = 0
        var NET = -2
            private set
        var WAP = -3
            private set
        var TYPE_NEED_INIT = -1
            private set

        //网络类型
        var TYPE_WIFI = 1
            private set
        var TYPE_2G = 2
            private set
        var TYPE_3G = 3
            private set
        var TYPE_4G = 4
            private set
        var TYPE_5G = 5
            private set
    }

    /**
     * Raw connectivity type that getNetworkType treats the same as ConnectivityManager.TYPE_WIFI,
     * while the boolean checks below ignore it.
     */
    private const val TYPE_WIFI_P2P = 13

    object WifiType {
        const val UNKNOWN_WIFI_TYPE = 0
        const val NOT_METERED_WIFI_TYPE = 1
        const val METERED_WIFI_TYPE = 2        // WIFI可计费
    }

    /**
     * Returns 0 for null or disconnected input, 1 for Wi-Fi, and 2, 3 or 4 for mobile by subtype.
     * Other mobile subtypes and other network types also give 0, so TYPE_5G is never returned. For
     * example, connected mobile with NETWORK_TYPE_LTE gives 4.
     */
    fun getNetworkType(netInfo: NetworkInfo?): Int {
        var netType = NetType.TYPE_UNKNOWN
        if (netInfo == null || !netInfo.isConnected) {
            return netType
        }
        when (netInfo.type) {
            ConnectivityManager.TYPE_WIFI, TYPE_WIFI_P2P -> {
                netType = NetType.TYPE_WIFI
            }
            ConnectivityManager.TYPE_MOBILE -> {
                netType = when (netInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetType.TYPE_2G

                    TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> NetType.TYPE_3G

                    TelephonyManager.NETWORK_TYPE_LTE -> NetType.TYPE_4G

                    else -> NetType.TYPE_UNKNOWN
                }
            }

            else -> {
            }
        }
        return netType
    }

    /**
     * 获取wifi网络的网络类型
     * 0:未知
     * 1:普通wifi
     * 2: 计费wifi
     *
     * @return wifi网络类型
     */
    fun getWifiType(mContext: Context?): Int {
        // The class is loaded by name, so devices without it reach a catch block instead of
        // failing to link. A fresh instance is made through its no-argument constructor, and the
        // invoke result is cast to Boolean.
        try {
            val cls = Class.forName("com.huawei.android.net.wifi.WifiManagerCommonEx")
            val method = cls.getMethod("getHwMeteredHint", Context::class.java)
            val newInstance = cls.newInstance()
            return if (method.invoke(newInstance, mContext) as Boolean) WifiType.METERED_WIFI_TYPE else WifiType.NOT_METERED_WIFI_TYPE
        } catch (ex: ClassNotFoundException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi ClassNotFoundException, ex: $ex")
        } catch (ex: NoSuchMethodException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi NoSuchMethodException, ex: $ex")
        } catch (ex: IllegalAccessException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi IllegalAccessException: $ex")
        } catch (ex: IllegalArgumentException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi IllegalArgumentException: $ex")
        } catch (ex: InvocationTargetException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi InvocationTargetException: $ex")
        } catch (ex: InstantiationException) {
            VideoKitLog.LOG.i(TAG, "isMeteredWifi InstantiationException: $ex")
        }
        // Reached only after one of the caught reflection failures, which have already been
        // logged.
        return WifiType.UNKNOWN_WIFI_TYPE
    }

    /**
     * check is currently have active network connection
     *
     * @param context Context
     * @return true as has available network connection, false on has no network connection
     */
    fun hasActiveNetwork(context: Context?): Boolean {
        if (context != null) {
            // Reads from the application context, while the other checks call getSystemService on
            // the given context directly.
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager != null) {
                val activeNetInfo = connectivityManager.activeNetworkInfo
                if (activeNetInfo != null && activeNetInfo.isConnected) {
                    return true
                }
            }

        }
        return false
    }

    /**
     * An unknown Wi-Fi type (0) counts as not metered here.
     */
    fun isMeteredWifi(context: Context?): Boolean {
        return WifiType.METERED_WIFI_TYPE == getWifiType(context)
    }

    /**
     * A connected mobile network counts whatever its metering. Wi-Fi counts only when the
     * reflective probe reports it as metered.
     */
    fun isMobileOrMeteredWifiConnected(context: Context?): Boolean {
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            if (info != null && info.isConnected) {
                val netType = info.type
                return (netType == ConnectivityManager.TYPE_MOBILE
                        || netType == ConnectivityManager.TYPE_WIFI && isMeteredWifi(context))
            }
        }
        return false
    }

    /**
     * If the metered probe fails, connected Wi-Fi is still treated as real Wi-Fi.
     */
    fun isRealWifiConnect(context: Context?): Boolean {
        return isWifiConntection(context) && !isMeteredWifi(context)
    }

    fun isWifiConntection(context: Context?): Boolean {
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            // The type is checked before isConnected, so an active Wi-Fi network that is still
            // connecting returns false.
            if (info != null && info.type == ConnectivityManager.TYPE_WIFI) {
                return info.isConnected
            }
        }
        return false
    }

}
