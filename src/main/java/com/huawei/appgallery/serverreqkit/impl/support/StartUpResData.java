/*
 * Lazily created, process-wide holder for the backup IP list taken from the startup response; the
 * setter stores the given list reference and the getter returns it.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

/**
 * stores startup api data such as backup ips
 */
public class StartUpResData {
    private static StartUpResData instance = null;
    /**
     * Null until setBackUpIps is called.
     */
    private List<StartupResponse.IPInfo> backUpIps;

    private StartUpResData() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized StartUpResData getInstance() {
        if (instance == null) {
            instance = new StartUpResData();
        }
        return instance;
    }

    public List<StartupResponse.IPInfo> getBackUpIps() {
        return backUpIps;
    }

    public void setBackUpIps(List<StartupResponse.IPInfo> backUpIps) {
        this.backUpIps = backUpIps;
    }

}
