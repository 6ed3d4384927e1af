package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * AlwaysEnabledPolicy is declared as the default implementation of this API.
 */
@DefaultImpl(AlwaysEnabledPolicy.class)
public interface FastAppService extends IApi {
    /**
     * check whether the feature is supported
     *
     * @return boolean
     */
    boolean isSupported();
}
