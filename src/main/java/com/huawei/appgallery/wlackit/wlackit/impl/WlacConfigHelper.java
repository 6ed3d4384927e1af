/*
 * Reads a feature switch from the global configuration service to decide whether acceleration is
 * allowed for a service type and country. The request is marked cache-only, so the answer comes
 * from stored config values rather than a new fetch.
 */
package com.huawei.appgallery.wlackit.wlackit.impl;

import androidx.annotation.WorkerThread;

import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.wlackit.wlackit.WlacKitLog;
import com.huawei.fastapp.RemoteConnector;

public class WlacConfigHelper {

    private static final String TAG = "WlacConfigHelper";

    private static final String CONFIG_KEY = "NETWORK.WLAC_ENABLE";

    private static final int CONFIG_OPEN = 1;

    private static final int DEFAULT_VALUE = 0;

    /**
     * Blocks on fetchAppConfig(...).getResult(), so it must run off the main thread. A missing key
     * yields 0, which reads as off; only a stored value of 1 turns the switch on.
     */
    @WorkerThread
    public static boolean getEnable(int serviceType, String country) {
        IGlobalConfig iGlobalConfig = RemoteConnector.getServiceManager().lookup("GlobalConfig")
                .create(IGlobalConfig.class);
        RequestSpec.Builder builder = new RequestSpec.Builder();
        RequestSpec requestSpec = builder.setServiceType(serviceType)
                .setServiceCountry(country)
                .setCacheOnly(true).create();
        ConfigValues configValues = (ConfigValues) iGlobalConfig.fetchAppConfig(requestSpec).getResult();
        int enable = (Integer) configValues.getConfig(CONFIG_KEY, Integer.class, DEFAULT_VALUE).getValue();
        WlacKitLog.LOG.i(TAG, "enable: " + (enable == CONFIG_OPEN));
        return (enable == CONFIG_OPEN);
    }
}
