package com.huawei.appgallery.globalconfig.impl.req;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * Request client.getConfigList: the config values of a service in a country, optionally only the
 * given keys.
 */
public class GlobalConfigRequest extends BaseRequestBean {
    public static final String APIMETHOD = "client.getConfigList";

    private String configKeys_;

    private String serviceCountry_;

    public GlobalConfigRequest() {
        setMethod_(APIMETHOD);
    }

    public String getConfigKeys() {
        return configKeys_;
    }

    public void setConfigKeys(String configKeys) {
        this.configKeys_ = configKeys;
    }

    public String getServiceCountry() {
        return serviceCountry_;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry_ = serviceCountry;
    }
}
