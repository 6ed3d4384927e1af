/*
 * Gives static helpers for the device network state. They read the active NetworkInfo, map it to
 * numeric generation codes and ask a vendor API for a metered Wi-Fi hint by reflection. They also
 * set an HTTP proxy on mobile data and probe hosts by socket connect or InetAddress.isReachable.
 * The connectivity and Wi-Fi managers are cached from the first context supplied. getPsType
 * refreshes the shared psType, proxyStatus and proxy fields, and isProxyEnabled and getProxy call
 * it before reading them. otaHost stays unset until setOtaHost is called.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class NetworkStateUtil {

    /**
     * Equals the Android LTE subtype value. It picks out the 4 result in getNetworkTypeFromInfo.
     */
    public static final int LTE_NETWORK_TYPE = 13;
    private static final String TAG = "NetworkUtil";
    /**
     * Used both as the socket connect timeout and as the isReachable timeout.
     */
    private static final int TIMEOUT_MS = 2000;
    private static final String PRIMARY_DNS = "114.114.114.114";
    private static final String SECONDARY_DNS = "8.8.8.8";
    /**
     * Settings that name the hosts probed in place of the two above (runs and tests point them at
     * their own machine).
     */
    public static final String PROBE_PRIMARY_SETTING = "fastapp.probe.primary";
    public static final String PROBE_SECONDARY_SETTING = "fastapp.probe.secondary";
    /**
     * Accepts four dot-separated octets, each 0 to 255 with up to three digits. Leading zeros such
     * as 007 pass, while 256 or a fifth octet fails.
     */
    private static final Pattern IP_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    private static String otaHost;
    /**
     * Stays -1 until updatePsType sees an active network.
     */
    private static int psType = -1;
    /**
     * Starts at -1, which is ProxyResultCode.PROXY_NONE.
     */
    private static int proxyStatus = -1;
    private static Proxy proxy = null;
    private static ConnectivityManager connectivityManager = null;
    private static WifiManager wifiManager = null;

    public static void setOtaHost(String otaHost) {
        NetworkStateUtil.otaHost = otaHost;
    }

    public static void setProxy(Proxy proxy) {
        NetworkStateUtil.proxy = proxy;
    }

    /**
     * Reads the active network on every call and leaves the cached psType alone.
     */
    public static int getNetworkType(Context context) {
        return getNetworkTypeFromInfo(getActiveNetworkInfo(context));
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return getConnectivityManager(context).getActiveNetworkInfo();
    }

    private static WifiManager getWifiManager(Context context) {
        // Cached from the application context on the first call. Contexts passed later are used
        // only for that call's null check elsewhere, not for the lookup.
        if (wifiManager == null) {
            wifiManager = (WifiManager)(context.getApplicationContext().getSystemService("wifi"));
        }

        return wifiManager;
    }

    /**
     * Returns 2 for a metered Wi-Fi hint, 1 for not metered and 0 when the hint is unavailable.
     */
    public static int getMeteredWifiState(Context context) {
        try {
            // On devices without this vendor class the ClassNotFoundException branch runs and the
            // method returns 0.
            Class<?> clazz = Class.forName("com.huawei.android.net.wifi.WifiManagerCommonEx");
            Method method = clazz.getMethod("getHwMeteredHint", Context.class);
            // The target needs a public no-argument constructor for newInstance to succeed.
            boolean metered = (Boolean) method.invoke(clazz.newInstance(), context);
            return metered ? 2 : 1;
        } catch (ClassNotFoundException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi ClassNotFoundException, ex: " + e.toString());
        } catch (NoSuchMethodException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi NoSuchMethodException, ex: " + e.toString());
        } catch (IllegalAccessException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi IllegalAccessException: " + e.toString());
        } catch (IllegalArgumentException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi IllegalArgumentException: " + e.toString());
        } catch (InvocationTargetException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi InvocationTargetException: " + e.toString());
        } catch (InstantiationException e) {
            AppLogger.traceLog("NetworkUtil", "isMeteredWifi InstantiationException: " + e.toString());
        }

        return 0;
    }

    /**
     * Returns -1 when not on Wi-Fi, when there is no connection info, or on any exception.
     * Otherwise it returns the RSSI bucketed into 100 levels, 0 to 99.
     */
    public static int getWifiSignalLevel(Context context) {
        if (!isWifiConnected(context)) {
            return -1;
        }

        try {
            WifiInfo info = getWifiManager(context).getConnectionInfo();
            return info != null ? WifiManager.calculateSignalLevel(info.getRssi(), 100) : -1;
        } catch (Exception ex) {
            AppLogger.warnLog("NetworkUtil", "getWifiSignalLevel exception:" + ex.getMessage());
            return -1;
        }
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return info != null ? info.getSSID() : null;
    }

    /**
     * Returns 0 for null, disconnected or unlisted types, and 1 for types 1 and 13. For mobile
     * (type 0) it looks at the subtype: 13 gives 4, 20 gives 5, and GPRS/EDGE-class subtypes give
     * 2. Most 3G subtypes give 3 and unknown ones give 0. For example, connected mobile with
     * subtype 8 skips both ifs and reaches the switch, which returns 3. is2GNetwork treats 2 as
     * 2G.
     */
    public static int getNetworkTypeFromInfo(NetworkInfo info) {
        if (info != null && info.isConnected()) {
            int type = info.getType();
            if (1 == type) {
                return 1;
            } else if (13 == type) {
                return 1;
            } else if (type != 0) {
                return 0;
            } else {
                int subtype = info.getSubtype();
                if (subtype == LTE_NETWORK_TYPE) {
                    return 4;
                } else if (subtype == 20) {
                    return 5;
                } else {
                    switch (subtype) {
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
                        default:
                            return 0;
                    }
                }
            }
        } else {
            return 0;
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
        }
        return connectivityManager;
    }

    /**
     * Returns false for a null context, for no active network, or when the active type is not
     * mobile (0). isWifiConnected follows the same pattern for type 1.
     */
    public static boolean isMobileDataConnected(Context context) {
        if (context != null) {
            NetworkInfo network = getConnectivityManager(context).getActiveNetworkInfo();
            if (network != null && network.getType() == 0) {
                return network.isConnected();
            }
        }

        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            NetworkInfo network = getConnectivityManager(context).getActiveNetworkInfo();
            if (network != null && network.getType() == 1) {
                return network.isConnected();
            }
        }

        return false;
    }

    /**
     * A metered hint returns 2, which equals KIND_WIFI, so only that gives true. The values 0
     * (unavailable) and 1 (not metered) give false.
     */
    public static boolean isMeteredWifi(Context context) {
        int state = getMeteredWifiState(context);
        return NetworkKind.KIND_WIFI == state;
    }

    /**
     * May return null even when enabled, because configureProxy stores null when the host or port
     * is missing.
     */
    public static Proxy getProxy(Context context) {
        return isProxyEnabled(context) ? getStoredProxy() : null;
    }

    /**
     * A null context skips the refresh and returns the last cached value, or -1 if none was ever
     * computed.
     */
    public static int getPsType(Context context) {
        if (context != null) {
            updatePsType(context);
        }

        return psType;
    }

    public static Proxy getStoredProxy() {
        return proxy;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        }

        return false;
    }

    public static boolean is2GNetwork(Context context) {
        return getPsType(context) == 2;
    }

    /**
     * A null argument throws, since Pattern.matcher does not accept null.
     */
    public static boolean isIpAddress(String ip) {
        return IP_PATTERN.matcher(ip).matches();
    }

    public static boolean isMobileOrMeteredNetwork(Context context) {
        if (context != null) {
            NetworkInfo netInfo = getConnectivityManager(context).getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                int networkType = netInfo.getType();
                boolean wifiNetworkType = 1 == networkType;
                boolean mobileNetworkType = 0 == networkType;
                // && binds tighter than ||, so any connected mobile network counts, and Wi-Fi
                // counts only with a metered hint.
                if (mobileNetworkType || wifiNetworkType && isMeteredWifi(context)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Acts only when the active type is TYPE_MOBILE and the mobile proxy setting is on. In that
     * branch it replaces the stored proxy and returns true, even if the proxy is null because the
     * host is empty or the port is -1. Otherwise it returns false and leaves the stored proxy
     * untouched.
     */
    private static boolean configureProxy(NetworkInfo info, Context context) {
        int type = info.getType();
        boolean proxyEnabled = NetworkSettings.isMobileProxyEnabled(context);
        if (type == ConnectivityManager.TYPE_MOBILE && proxyEnabled) {
            String proxyHost = android.net.Proxy.getHost(context);
            int proxyPort = android.net.Proxy.getPort(context);
            Proxy proxy;
            if (proxyHost != null && proxyHost.length() > 0 && proxyPort != -1) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            } else {
                proxy = null;
            }

            setProxy(proxy);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The value -3 is what updatePsType stores when configureProxy returned true, so this reports
     * whether that mobile branch ran on the latest refresh.
     */
    public static boolean isProxyEnabled(Context context) {
        getPsType(context);
        return proxyStatus == ProxyResultCode.PROXY_ERROR_TYPE;
    }

    public static void setProxyStatus(int status) {
        proxyStatus = status;
    }

    private static void updatePsType(Context context) {
        // The status is reset to 0 first, so a missing network leaves status 0 while psType keeps
        // its old value.
        setProxyStatus(ProxyResultCode.PS_UNKNOWN);
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            AppLogger.verboseLog("NetworkUtil", "setPsType() info = null");
        } else {
            psType = getNetworkTypeFromInfo(info);
            // The proxy step is skipped only when psType is 1, which types 1 and 13 produce. For
            // example, on LTE mobile psType is 4, and configureProxy with the setting on returns
            // true, so the status becomes -3.
            if (NetworkKind.KIND_MOBILE != psType) {
                setProxyStatus(configureProxy(info, context) ? ProxyResultCode.PROXY_ERROR_TYPE : ProxyResultCode.PROXY_ERROR_HOST);
            }
        }
    }

    public static boolean isOtaHostReachable() {
        // Uses port 443. If no host was set, isHostConnectable returns false at once.
        return isHostConnectable(otaHost, 443);
    }

    /**
     * Any exception during connect, such as a timeout after TIMEOUT_MS or an unresolved host,
     * yields false. The finally block closes the socket whether the connect succeeded or failed.
     */
    public static boolean isHostConnectable(String host, int port) {
        boolean isReachable = false;
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            if (!socket.isConnected()) {
                AppLogger.verboseLog(TAG, "OTA host not connected!");
            } else {
                isReachable = true;
            }
        } catch (Exception e){
            AppLogger.verboseLog(TAG, "OTA host Exception!");
        } finally {
            if(socket != null)
            {
                try
                {
                    socket.close();
                } catch (IOException ioe)
                {
                    if (AppLogger.isLoggable()) {
                        AppLogger.infoLog(TAG, "Closeable IOException!");
                    }
                }
            }
        }
        AppLogger.traceLog(TAG, "OTA host isReachable = " + isReachable);
        return isReachable;
    }

    /**
     * Failures are logged and reported as reachable.
     */
    public static boolean isDnsReachable(boolean isPrimary) {
        // System properties, when set, take the place of the built-in defaults. With no exception,
        // the isReachable result is returned as is, so an unreachable host gives false.
        String address = isPrimary ? System.getProperty(PROBE_PRIMARY_SETTING, PRIMARY_DNS)
                : System.getProperty(PROBE_SECONDARY_SETTING, SECONDARY_DNS);
        // The IOException catch leaves this default message in place, and each other catch
        // overwrites it before the shared warning.
        String ioException = "IOException in isReachable method!";

        try {
            InetAddress serverAddr = InetAddress.getByName(address);
            return serverAddr.isReachable(TIMEOUT_MS);
        } catch (SecurityException e) {
            ioException = "SecurityException in isReachable method!";
        } catch (UnknownHostException e) {
            ioException = "UnknownHostException in isReachable method!";
        } catch (IllegalArgumentException e) {
            ioException = "IllegalArgumentException in isReachable method!";
        } catch (IOException ignored) {
        }
        AppLogger.warnLog(TAG, ioException);
        return true;
    }

    /**
     * Returns "" for a null context or when no network is connected.
     */
    public static String getActiveNetworkTypeName(Context context) {
        if (context == null) {
            return "";
        }

        NetworkInfo activeNetworkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                ? activeNetworkInfo.getTypeName() : "";
    }

    /**
     * Mixes negative proxy status codes with PS generation codes. Only the negative ones and
     * PS_UNKNOWN are stored in proxyStatus in this class.
     */
    public static final class ProxyResultCode {
        public final static int PROXY_NONE = -1;
        public final static int PROXY_ERROR_HOST = -2;
        public final static int PROXY_ERROR_TYPE = -3;
        public final static int PS_UNKNOWN = 0;
        public final static int PS_2G_PLUS = 1;
        public final static int PS_3G = 2;
        public final static int PS_3G_PLUS = 3;
        public final static int PS_4G = 4;
        public final static int PS_5G = 5;

    }

    /**
     * These values are compared against psType and the metered hint result. That numbering differs
     * from what getNetworkTypeFromInfo returns.
     */
    public static final class NetworkKind {
        public final static int KIND_NONE = 0;
        public final static int KIND_MOBILE = 1;
        public final static int KIND_WIFI = 2;
    }
}
