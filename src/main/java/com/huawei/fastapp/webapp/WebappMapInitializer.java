/*
 * Startup initializer that adds map support to the web app runtime. create registers a callback
 * with CallbackRegistry which, when run, registers the system.map and system.location modules and
 * maps the component name map to MapComponent in ComponentFactory. create itself only does that,
 * logs, and returns null.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.CallbackRegistry;
import com.huawei.fastapp.MapComponent;
import com.huawei.fastapp.startup.Initializer;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.LocationModule;
import com.huawei.fastapp.webapp.module.MapModule;

import java.util.ArrayList;
import java.util.List;

public class WebappMapInitializer implements Initializer<Void> {
    private static final String TAG = "WebappMapInitializer";

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Void create(@NonNull final Context context) {
        CallbackRegistry.register(new CallbackRegistry.Registrable() {
            @Override
            public void register() {
                SafeModuleRegistrar.registerModuleWithFlag("system.map", MapModule.class, true);
                SafeModuleRegistrar.registerModule("system.location", LocationModule.class);
                ComponentFactory.register("map", MapComponent.class.getName());
            }
        });
        FastLogUtils.iF(TAG, "WebappMapInitializer called.");
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list, so no other initializer has to run first.
        return new ArrayList<Class<? extends Initializer<?>>>(0);
    }
}
