package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

/**
 * Supplies fallback server IP entries of the startup response type.
 */
public interface IStartUpResDataProvider {
    /**
     * get back up ips
     *
     * @return list info
     */
    List<StartupResponse.IPInfo> getBackUpIps();
}
