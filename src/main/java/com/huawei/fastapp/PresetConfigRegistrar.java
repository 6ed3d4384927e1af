/*
 * Registers the preset config implementations with a RemoteModule under the module name
 * PresetConfig.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.presetconfig.PresetConfigDefine;
import com.huawei.appgallery.presetconfig.impl.CommonConfigProvider;
import com.huawei.appgallery.presetconfig.impl.PresetConfigBuilder;

public final class PresetConfigRegistrar {

    public static final String getModuleName() {
        return "PresetConfig";
    }

    public static final void registerPresetConfig(final RemoteModule module) {
        // Each implementation class is bound to an interface name string. The built registry and a
        // new PresetConfigDefine are then attached to the module through ServiceLookup.
        AnnotationRegistry.Builder builder = AnnotationRegistry.builder();
        builder.register(PresetConfigBuilder.class, "com.huawei.appgallery.presetconfig.api.IPresetConfigBuilder");
        builder.register(CommonConfigProvider.class, "com.huawei.appgallery.presetconfig.api.IPresetConfigProvider");
        AnnotationRegistry mAnnotationRegistry = builder.build();
        PresetConfigDefine mPresetConfigDefine = new PresetConfigDefine();
        new ServiceLookup(mPresetConfigDefine, 1)
                .attach(module, getModuleName(), mAnnotationRegistry);
    }

}
