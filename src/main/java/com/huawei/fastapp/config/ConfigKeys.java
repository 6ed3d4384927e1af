/*
 * Defines the name of the SDK server configuration file and the string key names of configuration
 * items covering authorization scopes, a map privacy statement and a redirect setting.
 */
package com.huawei.fastapp.config;

public class ConfigKeys {
    /**
     * 框架配置文件: Fast App SDK 的服务器配置文件
     */
    public static final String SERVER_CONFIG_FILE = "fast_sdk_server_config.json";

    // 以下为配置项键名
    public static final String SCOPE_BASE_PROFILE = "scopeBaseProfile";       // 基本资料授权
    public static final String SCOPE_MOBILE_NUMBER = "scopeMobileNumber";     //手机号码授权
    public static final String SCOPE_EMAIL = "scopeEmail";;                   //邮箱授权

    public static final String BAIDU_MAP_PRIVACY = "baiduMapPrivacy";//百度地图隐私声明

    public static final String SINA_WEIBO_REDIRECT = "sinaWeiboRedirect";
}
