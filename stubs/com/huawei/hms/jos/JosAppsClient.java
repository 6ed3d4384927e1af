// Stands in for the maker's game services kit (com.huawei.hms.jos): JosAppsClient, the game app's set-up with HMS Core (not on this device:
// init reports nothing and fails nothing; the calls it enables fail on their own).
package com.huawei.hms.jos;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private String subAppId;

    private boolean initialized;

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null) {
            throw new ApiException(new Status(907135000, "subAppId is null"));
        }
        this.subAppId = subAppId;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
