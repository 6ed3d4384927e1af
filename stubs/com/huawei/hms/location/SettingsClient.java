// Stands in for the maker's location kit (com.huawei.hms.location): SettingsClient. HMS Core is not on this device: the settings check fails, so
// callers fall back to the system's location manager.
package com.huawei.hms.location;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.client.Status;

public class SettingsClient {
    public Task3<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        AggregateTask<LocationSettingsResponse> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "HMS Core is not available")));
        return task;
    }
}
