/*
 * Registers as the IPresetConfigProvider implementation. It answers the business-free channel
 * number and zip code from string resources via ConfigHelper, while per-business lookups use the
 * inherited PresetConfigHolder methods.
 */
package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.ConfigHelper;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = IPresetConfigProvider.class)
public class CommonConfigProvider extends PresetConfigProvider {

    private static final String TAG = "PresetConfigProvider";

    @Override
    public String getChannelNo() {
        return ConfigHelper.getInstance().getChannelNo();
    }

    @Override
    public String getHttpZipCode() {
        return ConfigHelper.getInstance().getHttpZipCode();
    }

}
