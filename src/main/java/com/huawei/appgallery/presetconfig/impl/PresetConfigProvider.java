/*
 * Answers provider queries from the shared PresetConfigHolder. Per-business values come from
 * getConfig, so an unknown business gets defaults cached on its first query, while the game box
 * package name is global.
 */
package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;

public abstract class PresetConfigProvider implements IPresetConfigProvider {

    @Override
    public boolean checkAppType(int appType) {
        // Bitwise test: app type 3 with APP_TYPE_GAME (2) gives 2, so true; with APP_TYPE_APPTOUCH
        // (4) it gives 0, so false. App type 0 fails every check.
        return ((appType & PresetConfigHolder.getInstance().getAppType()) > 0);
    }

    @Override
    public String getAppId(String businessName) {
        return PresetConfigHolder.getInstance().getConfig(businessName).getAppId();
    }

    @Override
    public String getChannelNo(String businessName) {
        return PresetConfigHolder.getInstance().getConfig(businessName).getCno();
    }

    @Override
    public String getGameBoxPkgName() {
        return PresetConfigHolder.getInstance().getGameBoxPkgName();
    }

    @Override
    public String getHttpZipCode(String businessName) {
        return PresetConfigHolder.getInstance().getConfig(businessName).getHttpZipCode();
    }

    @Override
    public String getPackageName(String businessName) {
        return PresetConfigHolder.getInstance().getConfig(businessName).getPackageName();
    }

    @Override
    public int getServiceType(String businessName) {
        return PresetConfigHolder.getInstance().getConfig(businessName).getServiceType();
    }


}
