/*
 * Client properties supplied through PropertiesConfigRegister: service type, resource ids, main
 * URI, feature switches and display strings.
 */
package com.huawei.appgallery.foundation.application.control;

public interface IPropertiesConfig {

    int getServiceType();

    int getClientNameResId();

    int getClientIconResId();

    String getClientMainUri();

    boolean isShowCopyrightInfo();

    boolean isShowAaid();

    boolean isSupportSearchHository();

    boolean isSupportStaticBroadcast();

    String getCno();

    String getAboutTermsTitle();
}
