package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * AppInfo API
 *
 */
@DefaultImpl(DefaultHomeCountry.class)
public interface AppInfoApi extends IApi {
    /**
     * Whether debug mode is on
     *
     * @return true if debug
     */
    boolean isDebug();

    /**
     * Whether enabled
     *
     * @return true if enabled
     */
    boolean isEnabled();

    /**
     * Is user logged in
     *
     * @return user logged in or not
     */
    boolean isLoggedIn();

    /**
     * Get the service country
     *
     * @return service country
     */
    String getServiceCountry();

    /**
     * Gets the token.
     *
     * @return Token value
     */
    String getToken();

    /**
     * Whether available
     *
     * @return true if available
     */
    boolean isAvailable();

    /**
     * Get app id
     *
     * @return app id
     */
    String getAppId();

    /**
     * Get app name
     *
     * @return app name
     */
    String getAppName();
}
