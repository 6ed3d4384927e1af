package com.huawei.appgallery.foundation.ui.framework.uikit;

/**
 * UI URI常量定义
 */
public interface URIConstants
{
    /** 程序入口 */
    public static final String MAIN_ACTIVITY = "main.activity";

    /**
     * 应用详情页面activity
     */
    public static final String APP_DETAIL = "appdetail.activity";

    /**
     * 加载等待Fragment
     */
    public static final String LOADING_FRAGMENT = "loading.fragment";
    
    /**
     * 升级管理页面
     */
    public static final String APK_MGR = "apkmgr.activity";
    /**
     * hifolder跳转appdetail
     */
    public static final String HIFOLDER_APP_DETAIL = "hifolder.appdetail.activity";
}
