package com.huawei.appgallery.presetconfig.api;

/**
 * Per-business values come from configs registered through IPresetConfigBuilder, or from built-in
 * defaults.
 */
public interface IPresetConfigProvider {
    /**
     * 检测渠道是否支持
     *
     * @param checkType <ul>
     *                  <li>{@link PresetConfigConstants#APP_TYPE_MARKET}
     *                  <li>{@link PresetConfigConstants#APP_TYPE_GAME}
     *                  <li>{@link PresetConfigConstants#APP_TYPE_APPTOUCH}
     *                  <li>{@link PresetConfigConstants#APP_TYPE_AGLITE}
     *                  </ul>
     */
    boolean checkAppType(int checkType);

    /**
     * 根据业务类型获取AppId
     *
     * @return AppId
     */
    String getAppId(String businessName);

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    String getChannelNo();

    /**
     * Reads the config for businessName rather than string resources, so the result can differ
     * from getChannelNo().
     */
    String getChannelNo(String businessName);

    /**
     * 获取GameBox包名
     */
    String getGameBoxPkgName();

    /**
     * 获取Http默认的产品代码
     *
     * @return 产品代码
     */
    String getHttpZipCode();

    /**
     * Reads the config for businessName rather than string resources, so the result can differ
     * from getHttpZipCode().
     */
    String getHttpZipCode(String businessName);

    /**
     * 根据业务类型获取包名
     */
    @Deprecated
    String getPackageName(String businessName);

    /**
     * 根据业务类型指定subService的service type
     *
     * @return subService的service type
     */
    int getServiceType(String businessName);
}
