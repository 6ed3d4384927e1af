/*
 * Looks up the "PresetConfig" remote service, creates its IPresetConfigProvider, and returns the
 * package name that the provider gives for the key "appmarket".
 */
package com.huawei.appgallery.agreement.utils;

import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.fastapp.RemoteConnector;

public class PresetConfigUtils {

    public static String getAppMarketPackageName() {
        IPresetConfigProvider provider = RemoteConnector.getServiceManager().lookup
                ( "PresetConfig").create(IPresetConfigProvider.class);
        return provider.getPackageName("appmarket");
    }

}
