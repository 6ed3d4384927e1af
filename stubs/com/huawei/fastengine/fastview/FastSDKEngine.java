/*
 * Stand-in for the fast engine SDK's entry point (com.huawei.fastengine.fastview.FastSDKEngine), which no registry
 * serves. The real SDK loads the quick card engine installed on the device; this stand-in answers as a device
 * without that engine: actions are kept, and initialize reports ENGINE_NOT_FOUND.
 */
package com.huawei.fastengine.fastview;

import android.app.Application;

import com.huawei.fastengine.internal.DistributeType;
import com.huawei.fastengine.internal.FastSdkLoader;
import com.huawei.fastsdk.AbsQuickCardAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FastSDKEngine {
    /**
     * Result of initialize: the engine is ready.
     */
    public static final int INIT_SUCCESS = 0;

    /**
     * Result of initialize: no quick card engine on this device.
     */
    public static final int ENGINE_NOT_FOUND = 1;

    private static final Map<String, Class<? extends AbsQuickCardAction>> ACTIONS = new HashMap<>();

    private static volatile boolean initialized = false;

    private FastSDKEngine() {
    }

    /**
     * Callback of initialize, with INIT_SUCCESS or an error code.
     */
    public interface InitCallback {
        void onResult(int result);
    }

    public static void setQuickCardMode() {
        DistributeType.HostMode = FastSdkLoader.HostMode.QuickCard;
    }

    public static synchronized void registerActions(String name, Class<? extends AbsQuickCardAction> action) {
        if (name != null && action != null) {
            ACTIONS.put(name, action);
        }
    }

    public static synchronized Map<String, Class<? extends AbsQuickCardAction>> getActions() {
        return Collections.unmodifiableMap(new HashMap<>(ACTIONS));
    }

    public static void initialize(Application application, InitCallback callback) {
        initialized = false;
        if (callback != null) {
            callback.onResult(ENGINE_NOT_FOUND);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
