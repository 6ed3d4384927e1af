// Stands in for the maker's location kit (com.huawei.hms.location): FusedLocationProviderClient. HMS Core is not on this device: location updates
// cannot be requested (the task fails) and removing them succeeds.
package com.huawei.hms.location;

import android.os.Looper;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.client.Status;

public class FusedLocationProviderClient {
    public Task3<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        AggregateTask<Void> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "HMS Core is not available")));
        return task;
    }

    public Task3<Void> removeLocationUpdates(LocationCallback callback) {
        AggregateTask<Void> task = new AggregateTask<>();
        task.setResult(null);
        return task;
    }
}
