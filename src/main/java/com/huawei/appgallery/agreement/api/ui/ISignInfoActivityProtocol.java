/*
 * Carries, for a signing screen, the package name of the app asking for a signature and whether
 * the oversea privacy agreement applies, through paired getters and setters.
 */
package com.huawei.appgallery.agreement.api.ui;

import com.huawei.fastapp.PreloadListener;

public interface ISignInfoActivityProtocol extends PreloadListener {

    /**
     * 获取请求签约的应用的包名
     */
    String getPackageName();

    /**
     * 获取请求签约的隐私协议类型
     */
    boolean isPrivacyOversea();

    /**
     * 设置请求签约的应用的包名
     */
    void setPackageName(String packageName);

    /**
     * 设置请求签约的隐私协议类型
     */
    void setPrivacyOversea(boolean privacyOversea);
}
