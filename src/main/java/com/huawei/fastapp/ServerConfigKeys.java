/*
 * Holds the name of a server configuration JSON file and the field keys used in it; each key
 * string equals its constant's name.
 */
package com.huawei.fastapp;

/**
 * 服务器配置文件的字段
 *
 */
public class ServerConfigKeys {
    /**
     * 配置文件名称
     */
    public static final String configFileName = "fast_sdk_server_config.json";
    /**
     * 新浪微博重定向URL
     */
    public static final String sinaWeiboRedirect = "sinaWeiboRedirect";
    /**
     * scope_base_profile用户公开信息、UID值等
     */
    public static final String scopeBaseProfile = "scopeBaseProfile";
    /**
     * 手机号scope
     */
    public static final String scopeMobileNumber = "scopeMobileNumber";
    public static final String scopeEmail = "scopeEmail";
    /**
     * 百度地图 Api 隐私保护开关
     */
    public static final String baiduMapPrivacy = "baiduMapPrivacy";
}
