/*
 * Answers connectivity questions from the active network's capabilities, opens the system wireless
 * settings, and keeps a switch that allows or forbids network use. getConnectivityManager feeds
 * getActiveCapabilities, which isNetworkConnected, its alias isConnected, and getNetworkType all
 * read. A missing context, manager, network or permission becomes null there, so callers see no
 * connection or "none". The switch is stored in a private preferences file, and a volatile
 * in-memory copy is kept alongside it. enable and disable update both copies; isEnabled reads the
 * file whenever it gets a context, and the in-memory copy only when the context is null.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Network state of the device, and the app's own switch that allows or forbids network use (off
 * until the user has accepted the privacy statement).
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    private static final String PREFS_NAME = "fastapp_network";

    private static final String KEY_ENABLED = "network_enabled";

    /**
     * Starts false in every process and only enable and disable change it; isEnabled returns it
     * only when called without a context.
     */
    private static volatile boolean enabled = false;

    private NetworkUtils() {
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also turns a null service into null.
        return service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
    }

    private static NetworkCapabilities getActiveCapabilities(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return null;
        }
        // getActiveNetwork throws SecurityException without the network-state permission; that
        // case is logged and treated like having no active network.
        try {
            Network network = manager.getActiveNetwork();
            return network == null ? null : manager.getNetworkCapabilities(network);
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, "no permission to read the network state");
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        // Checks only that the network declares the internet capability, not that the connection
        // has been validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * "wifi", "mobile", "ethernet", "other", or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        if (capabilities == null) {
            return "none";
        }
        // Wifi is checked first, so a network that has both wifi and cellular transports reports
        // "wifi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    public static void gotoNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "no network settings screen");
        }
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context when there is one, so every caller reaches the same
        // preferences file; the context itself must not be null.
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the app may use the network: the stored switch, off when never set.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return enabled;
        }
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void enable(Context context) {
        enabled = true;
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
        }
    }

    public static void disable(Context context) {
        enabled = false;
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
        }
    }
}
