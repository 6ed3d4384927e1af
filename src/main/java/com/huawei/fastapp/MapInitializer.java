/*
 * Startup initializer for map support. Its create method stores a CallbackRegistry callback and
 * logs, and nothing is registered until that callback runs. The callback registers the custom
 * marker and map components, then installs a location handler and action on GeolocationProvider.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.component.map.CustomMarker;
import com.huawei.fastapp.api.component.map.WXMap;
import com.huawei.fastapp.api.module.geolocation.GeolocationProvider;
import com.huawei.fastapp.api.module.location.BaiduLocationProxy;
import com.huawei.fastapp.api.module.location.OpenLocationLauncher;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.startup.Initializer;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.List;

public class MapInitializer implements Initializer<Void> {

    private static final String TAG = "MapInitializer";

    /**
     * Sets BaiduLocationProxy as the handler and OpenLocationLauncher as the action. This runs
     * only after both component registrations succeed, because it follows them in the same try
     * block.
     */
    private void registerLocationProviders() {
        GeolocationProvider.setHandler(new BaiduLocationProxy());
        GeolocationProvider.setAction(new OpenLocationLauncher());
    }

    /**
     * Carries both the AndroidX and the JetBrains Nullable annotation; the method always returns
     * null.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Void create(@NonNull Context context) {
        CallbackRegistry.register(new CallbackRegistry.Registrable() {
            @Override
            public void register() {
                // A WXException from the custom marker registration skips the map component and
                // the location providers; the error is only logged.
                try {
                    FastAppRegistry.registerComponentClass("custommarker", CustomMarker.class, false);
                    FastAppRegistry.registerComponentClass("map", WXMap.class, false);
                    registerLocationProviders();
                } catch (WXException e) {
                    FastLogUtils.e(TAG, "MapInitializer register exception: " + e.toString());
                }
            }
        });
        FastLogUtils.iF(TAG, "MapInitializer called.");
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>(0);
    }
}
