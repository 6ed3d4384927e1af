// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.cloudstrategy.CloudStrategyManager,
// the cloud addresses of HiAI services, looked up through the route service (GrsApi; no route server here).
package com.huawei.hiai.pdk.cloudstrategy;

import com.huawei.hms.framework.network.grs.GrsApi;

public final class CloudStrategyManager {
    private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();

    private CloudStrategyManager() {
    }

    public static CloudStrategyManager getInstance() {
        return INSTANCE;
    }

    public String grsSyncProcess(String serviceName, String key) {
        return GrsApi.synGetGrsUrl(serviceName, key);
    }
}
