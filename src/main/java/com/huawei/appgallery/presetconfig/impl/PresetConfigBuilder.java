/*
 * Collects preset values through chained setters. On build it copies them into a new entity and
 * registers that entity in the shared PresetConfigHolder under a business name, replacing any
 * earlier one.
 */
package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.api.IPresetConfigBuilder;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = IPresetConfigBuilder.class)
public class PresetConfigBuilder implements IPresetConfigBuilder {

    private String appId;

    private String cno;

    /**
     * Kept apart from the entity because the holder stores one game box package name for all
     * businesses.
     */
    private String gameBoxPkgName;

    private String httpZipCode;

    private String packageName;

    /**
     * Starts at 0, the same service type as the built-in app market default.
     */
    private int serviceType;

    @Override
    public void build(String businessName) {
        // A fresh entity per build means one builder can register several businesses; fields left
        // unset stay null, and serviceType stays 0.
        PresetConfigEntity entity = new PresetConfigEntity();
        entity.setPackageName(packageName);
        entity.setAppId(appId);
        entity.setCno(cno);
        entity.setHttpZipCode(httpZipCode);
        entity.setServiceType(serviceType);

        // Overwrites any entry under this name, including a default that getConfig cached earlier.
        PresetConfigHolder.getInstance().addConfig(businessName, entity);
        // The game box package name is global, not per business. A build overwrites it only
        // when it was set on this builder.
        if (gameBoxPkgName != null) {
            PresetConfigHolder.getInstance().setGameBoxPkgName(gameBoxPkgName);
        }
    }

    @Override
    public IPresetConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public IPresetConfigBuilder setCno(String cno) {
        this.cno = cno;
        return this;
    }

    @Override
    public IPresetConfigBuilder setGameBoxPkgName(String packageName) {
        this.gameBoxPkgName = packageName;
        return this;
    }

    @Override
    public IPresetConfigBuilder setHttpZipCode(String zipCode) {
        this.httpZipCode = zipCode;
        return this;
    }

    @Override
    public IPresetConfigBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public IPresetConfigBuilder setServiceType(int servieType) {
        this.serviceType = servieType;
        return this;
    }
}
