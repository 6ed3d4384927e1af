/*
 * Startup initializer whose create method only stores a CallbackRegistry callback and logs. When
 * the callback runs, it registers the barcode and AI modules with FastAppRegistry, the
 * barcode-plus and camera-context modules with SafeModuleRegistrar, and the camera component with
 * ComponentFactory. Finally it gives ModuleInvoker a name-to-class module map. It lists no
 * dependencies.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.ModuleInvoker;
import com.huawei.fastapp.startup.Initializer;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.ComponentFactory;
import com.huawei.fastapp.webapp.SafeModuleRegistrar;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InactiveInitializer  implements  Initializer<Void> {

    private static final String TAG = "InactiveInitializer";

    /**
     * Builds a new map on each call containing only "system.ai" mapped to HiAiModule, the same
     * class registered under that name in the callback.
     */
    private static HashMap<String, Class> buildModuleMap()
    {
        HashMap<String, Class> map = new HashMap<>();
        map.put("system.ai", HiAiModule.class);
        return map;
    }

    @Nullable
    @Override
    public Void create(@NonNull Context context) {
        CallbackRegistry.register(new CallbackRegistry.Registrable() {
            @Override
            public void register() {
                // The steps run in order, so a WXException from any of them skips the rest,
                // including setting the module map on ModuleInvoker; the error is only logged.
                try {
                    FastAppRegistry.registerModuleClass("system.barcode", BarcodeModule.class, false);
                    FastAppRegistry.registerModule("system.ai", HiAiModule.class);
                    SafeModuleRegistrar.registerModule("system.barcodeplus", BarcodeModulePlus.class);
                    SafeModuleRegistrar.registerModule("system.cameraContext", Camera.class);
                    // The camera component is registered by its class name string, not by Class
                    // object.
                    ComponentFactory.register("camera", CameraComponent.class.getName());
                    ModuleInvoker.setModuleClasses(buildModuleMap());
                } catch (WXException e) {
                    FastLogUtils.e(TAG, "Inactive register exception: " + e.toString());
                }
            }
        });
        FastLogUtils.iF(TAG, "InactiveInitializer called.");
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means startup places no ordering constraint on this initializer.
        return new ArrayList<>(0);
    }
}
