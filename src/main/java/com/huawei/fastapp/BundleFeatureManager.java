/*
 * Keeps one shared registry, reached through getInstance, that maps feature name strings to
 * AppLifecycleHandler instances. Callers store a handler with registerFeature and fetch it later
 * with getFeature, and registering a name again replaces the earlier handler.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BundleFeatureManager {

    private static final String TAG = "BundleFeatureManager";

    public static final String CLOUD_GAME_FEATURE = "CloudGameFeature";

    public static final String CLOUD_GAME_ANDROID_FEATURE = "CloudGameAndroidFeature";

    private static final BundleFeatureManager INSTANCE = new BundleFeatureManager();

    private Map<String, AppLifecycleHandler> features = new HashMap<>();

    public static BundleFeatureManager getInstance(){
        return INSTANCE;
    }

    public AppLifecycleHandler getFeature(String feature){
        AppLifecycleHandler ret = features.get(feature);
        // An unknown name is logged at verbose level and returns null, so callers must check the
        // result.
        if(ret == null) {
            AppLogger.verboseLog(TAG, "unknow feature:" + feature);
            return null;
        }
        return ret;
    }

    public void registerFeature(String feature, @NonNull AppLifecycleHandler inst){
        features.put(feature, inst);
    }
}
