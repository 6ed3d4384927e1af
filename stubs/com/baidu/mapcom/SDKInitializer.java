// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom;

import android.content.Context;
import com.baidu.mapcomplatform.comapi.EngineContext;

/**
 * Stores the key, coordinate type and quick-app name in static fields and passes the application
 * context on; unlike the SDK, it checks no key or permission and sends no error broadcast.
 */
public class SDKInitializer {
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    private static CoordType coordType = CoordType.BD09LL;
    private static String quickAppPackageName;
    private static String apiKey;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        initialize(context, null);
    }

    public static synchronized void initialize(Context context, String key) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        apiKey = key;
        EngineContext.getInstance().setContext(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        BMapManager.init();
    }

    public static void setCoordType(CoordType type) {
        coordType = type == null ? CoordType.BD09LL : type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static void setQuickAppPackageName(String packageName) {
        quickAppPackageName = packageName;
    }

    public static String getQuickAppPackageName() {
        return quickAppPackageName;
    }

    static String getApiKey() {
        return apiKey;
    }
}
