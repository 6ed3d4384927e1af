/*
 * Fluent builder contract: each setter returns the builder, and build registers the collected
 * values under the given business name.
 */
package com.huawei.appgallery.presetconfig.api;

public interface IPresetConfigBuilder {

    void build(String businessName);

    IPresetConfigBuilder setAppId(String appId);

    IPresetConfigBuilder setCno(String cno);

    IPresetConfigBuilder setGameBoxPkgName(String packageName);

    IPresetConfigBuilder setHttpZipCode(String zipCode);

    IPresetConfigBuilder setPackageName(String packageName);

    IPresetConfigBuilder setServiceType(int servieType);
}
