/*
 * Reports the device's connection state from the Android connectivity and Wi-Fi services and runs
 * simple reachability probes. getNetworkType turns the active NetworkInfo into a NetworkStatus
 * code. getPsType, isProxyEnabled and is2gNetwork reach updatePsType, which caches that code in
 * psType and sets proxyState; for mobile connections applyProxyIfNeeded also stores the system
 * HTTP proxy. The static proxy, proxyState and psType fields are shared across the process and
 * hold only what the last refresh saw, so getProxyIfEnabled refreshes through isProxyEnabled
 * before reading proxy. The probe methods use InetAddress reachability or a TCP connect, each
 * limited to 2000 ms.
 */
package com.huawei.appmarket.sdk.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.fastapp.NetworkSettings;
import com.huawei.fastapp.NetworkStateUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class NetworkUtil {
    private static final String PRIMARY_DNS_HOST = "114.114.114.114";
    private static final String SECONDARY_DNS_HOST = "8.8.8.8";
    private static final Pattern IPV4_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    private static final String TAG = "NetworkUtil";
    public static final int TYPE_LTE = 13;
    private static final int TIMEOUT_MS = 2000;
    /**
     * Written only by applyProxyIfNeeded (via setProxy) or external setProxy calls, and never
     * cleared on Wi-Fi, so it can hold a value from an earlier mobile session; read it through
     * getProxyIfEnabled to get the current state.
     */
    private static Proxy proxy = null;
    /**
     * Starts at -1 (STATUS_UNKNOWN), reset to 0 on every refresh, then set to -3 (PROXY_ON) or -2
     * (PROXY_OFF) only on a connected non-Wi-Fi network.
     */
    private static int proxyState = -1;
    /**
     * Last NetworkStatus code computed by updatePsType; stays -1 until the first refresh with an
     * active network.
     */
    private static int psType = -1;

    /**
     * Holds both the network codes produced by getNetworkType (0 to 5) and the proxy-state codes
     * stored in proxyState (-2, -3), with -1 as the initial value of both caches.
     */
    public static final class NetworkStatus {
        public static final int NET_NONE = 0;
        public static final int NET_WIFI = 1;
        public static final int NET_2G = 2;
        public static final int NET_3G = 3;
        public static final int NET_4G = 4;
        public static final int NET_5G = 5;
        public static final int STATUS_UNKNOWN = -1;
        public static final int PROXY_OFF = -2;
        public static final int PROXY_ON = -3;
    }

    public static final class StateCode {
        public static final int CLASS_A = 0;
        public static final int CLASS_B = 1;
        public static final int CLASS_C = 2;
    }

    public static Proxy getProxy() {
        return proxy;
    }

    public static String getTypeName(Context context) {
        if (context != null) {
            // Empty string is returned for a null context, no active network, or a network that is
            // not yet connected.
            NetworkInfo info = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName();
            }
        }
        return "";
    }

    public static int getCurrentNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        int type = getNetworkType(info);
        return type;
    }

    public static Proxy getProxyIfEnabled(Context ctx) {
        if (isProxyEnabled(ctx)) {
            return getProxy();
        }
        return null;
    }

    /**
     * A null context skips the refresh and returns whatever psType the last refresh left, which is
     * -1 if none has run.
     */
    public static int getPsType(Context context) {
        if (context != null) {
            updatePsType(context);
        }
        return psType;
    }

    public static String getWifiSsid(Context context) {
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

    public static int getWifiSignalLevel(Context context) {
        if (isWifiConnected(context)) {
            try {
                WifiInfo wifiInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
                if (wifiInfo != null) {
                    // Asks for 100 levels, so the result ranges from 0 to 99; -1 means not on
                    // Wi-Fi, no connection info, or a failure while reading it.
                    return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
                }
                return -1;
            } catch (Exception ex) {
                HiAppLogger.warn2(TAG, new StringBuilder("getWifiSignalLevel exception:").append(ex.getMessage()).toString());
            }
        }
        return -1;
    }

    // Queries the vendor WifiManagerCommonEx by reflection: 2 = metered, 1 = not metered, 0 = unavailable.
    public static int getMeteredStatus(Context context) {
        boolean isMeteredConn = false;
        try {
            Class<?> clazz = Class.forName("com.huawei.android.net.wifi.WifiManagerCommonEx");
            Method method = clazz.getMethod("getHwMeteredHint", Context.class);
            Object anInstance = clazz.newInstance();
            isMeteredConn = ((Boolean) method.invoke(anInstance, context)).booleanValue();
        } catch (ClassNotFoundException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi ClassNotFoundException, ex: " + ex.toString());
            // Every reflection failure yields 0, which isMeteredWifi treats as not metered.
            return 0;
        } catch (NoSuchMethodException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi NoSuchMethodException, ex: " + ex.toString());
            return 0;
        } catch (IllegalAccessException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi IllegalAccessException: " + ex.toString());
            return 0;
        } catch (IllegalArgumentException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi IllegalArgumentException: " + ex.toString());
            return 0;
        } catch (InvocationTargetException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi InvocationTargetException: " + ex.toString());
            return 0;
        } catch (InstantiationException ex) {
            HiAppLogger.error(TAG, "isMeteredWifi InstantiationException: " + ex.toString());
            return 0;
        }
        if (isMeteredConn) {
            return 2;
        }
        return 1;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        if (cManager == null) {
            return false;
        }
        NetworkInfo ninfo = cManager.getActiveNetworkInfo();
        if (ninfo == null || !ninfo.isConnected()) {
            return false;
        }
        return true;
    }

    public static boolean is2gNetwork(Context ctx) {
        // Also refreshes the shared psType and proxyState as a side effect.
        int type = getPsType(ctx);
        return type == 2;
    }

    public static boolean isMeteredWifi(Context context) {
        return 2 == getMeteredStatus(context);
    }

    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.getType() == 0) {
            return info.isConnected();
        }
        return false;
    }

    public static boolean isMeteredConnection(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        int type = info.getType();
        boolean isMobileConn = type == 0;
        // Any connected mobile link counts as metered; Wi-Fi counts only when the vendor hint
        // reports 2; every other connection type is unmetered.
        if (isMobileConn || (type == 1 && isMeteredWifi(context))) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.getType() == 1) {
            return info.isConnected();
        }
        return false;
    }

    public static boolean isProxyEnabled(Context ctx) {
        // Called only to refresh proxyState; with a null context the refresh is skipped and the
        // stale state decides the answer.
        getPsType(ctx);
        return proxyState == -3;
    }

    private static void updatePsType(Context context) {
        // Reset first so a Wi-Fi connection, or a missing NetworkInfo, leaves the state at 0
        // rather than a leftover PROXY_ON.
        setProxyState(0);
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            HiAppLogger.info2(TAG, "setPsType() info = null");
            // Leaves psType at its previous value, so callers may still see an old network code.
            return;
        }
        psType = getNetworkType(info);
        // Wi-Fi never gets a proxy decision; for example a 4G link (code 4) goes on to the proxy
        // check, while code 1 keeps proxyState at 0.
        if (1 != psType) {
            if (applyProxyIfNeeded(info, context)) {
                setProxyState(-3);
            } else {
                setProxyState(-2);
            }
        }
    }

    public static void setProxy(Proxy newProxy) {
        proxy = newProxy;
    }

    public static void setProxyState(int state) {
        proxyState = state;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
    }

    // On a mobile connection with proxy allowed, stores the system HTTP proxy (or null if none is set).
    private static boolean applyProxyIfNeeded(NetworkInfo info, Context context) {
        int t = info.getType();
        boolean proxyAllowed = NetworkSettings.isMobileProxyEnabled(context);
        boolean isMobileConn = 0 == t;
        if (isMobileConn && proxyAllowed) {
            String proxyHost = android.net.Proxy.getHost(context);
            int port = android.net.Proxy.getPort(context);
            // An empty host or port -1 gives a null proxy but still returns true, so proxyState
            // becomes PROXY_ON while getProxyIfEnabled returns null.
            Proxy newProxy = (proxyHost == null || proxyHost.length() <= 0 || port == -1) ? null : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
            setProxy(newProxy);
            return true;
        }
        return false;
    }

    // Maps the connection to a NetworkStatus value; connection types 1 and 13 count as wifi.
    public static int getNetworkType(NetworkInfo info) {
        int networkType = 0;
        // Null or unconnected info gives 0 (NET_NONE); a connected link starts at 1 and is
        // narrowed below.
        if (info != null && info.isConnected()) {
            networkType = 1;
            int type = info.getType();
            if (1 != type && 13 != type) {
                // Only type 0 is split by subtype; any connected type other than 0, 1 and 13 ends
                // as 0.
                if (type == 0) {
                    int subType = info.getSubtype();
                    // Subtype 20 maps to 5 (NET_5G) before the switch; for example type 0 with
                    // subtype 13 maps to 4 (NET_4G) and subtype 1 to 2 (NET_2G).
                    if (subType == 20) {
                        networkType = 5;
                    } else {
                        switch (subType) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                networkType = 2;
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                networkType = 3;
                                break;
                            case 13:
                                networkType = 4;
                                break;
                            default:
                                // Unlisted mobile subtypes report 0, the same code as no
                                // connection at all.
                                networkType = 0;
                                break;
                        }
                    }
                } else {
                    networkType = 0;
                }
            }
        }
        return networkType;
    }

    // Reports reachable when the check itself fails.
    public static boolean isDnsReachable(boolean isPrimary) {
        // Starts true so that every caught failure, including an unresolvable host, leaves the
        // result reachable; only a completed check can return false.
        boolean isReachable = true;
        try {
            if (isPrimary) {
                // The hosts come from the probe settings (runs and tests point them at their own
                // machine), else the two above. isReachable blocks for up to 2000 ms.
                isReachable = InetAddress.getByName(System.getProperty(NetworkStateUtil.PROBE_PRIMARY_SETTING,
                        PRIMARY_DNS_HOST)).isReachable(2000);
            } else {
                isReachable = InetAddress.getByName(System.getProperty(NetworkStateUtil.PROBE_SECONDARY_SETTING,
                        SECONDARY_DNS_HOST)).isReachable(2000);
            }
        } catch (SecurityException e) {
            HiAppLogger.warn2(TAG, "SecurityException in isReachable method!");
        } catch (UnknownHostException e) {
            HiAppLogger.warn2(TAG, "UnknownHostException in isReachable method!");
        } catch (IllegalArgumentException e) {
            HiAppLogger.warn2(TAG, "IllegalArgumentException in isReachable method!");
        } catch (IOException e) {
            HiAppLogger.warn2(TAG, "IOException in isReachable method!");
        }
        return isReachable;
    }

    public static boolean isHostPortReachable(String host, int port) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Socket soc = null;
        boolean ret = false;
        try {
            soc = new Socket();
            // Blocks for at most 2000 ms; a timeout, refused connection or unresolved host throws
            // and is caught below, giving false.
            soc.connect(new InetSocketAddress(host, port), 2000);
            if (!soc.isConnected()) {
                HiAppLogger.info2(TAG, "OTA host not connected!");
            } else {
                ret = true;
            }
        } catch (Exception e) {
            HiAppLogger.info2(TAG, "OTA host Exception!");
        } finally {
            // The socket is closed on both success and failure; this probe only tests that a
            // connection can be opened.
            if (soc != null) {
                try {
                    soc.close();
                } catch (IOException e) {
                    if (HiAppLogger.isEnabled()) {
                        HiAppLogger.debug2(TAG, "Closeable IOException!");
                    }
                }
            }
        }
        HiAppLogger.error(TAG, "OTA host isReachable = " + ret);
        return ret;
    }

    public static boolean isValidIpv4(String host) {
        // A null host is not handled here and throws from the matcher.
        return IPV4_PATTERN.matcher(host).matches();
    }
}
