package com.huawei.appgallery.resourceskit.impl;

import com.huawei.appgallery.resourceskit.api.IOverlayMapping;

public class OverlayMappingDefault implements IOverlayMapping
{
    /**
     * The default rules for overlay mapping
     * <p>
     * Resources name changed from key_name to key_name_rro_suite.
     * </p>
     */
    @Override
    public String overlay(String suite, String name)
    {
        // For example, name "title" with suite "dark" gives "title_rro_dark".
        return name + "_rro_" + suite;
    }
}
