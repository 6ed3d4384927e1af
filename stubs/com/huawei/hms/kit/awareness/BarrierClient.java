// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): BarrierClient. The kit runs in HMS Core, which is not on this device: barrier
// updates and queries fail.
package com.huawei.hms.kit.awareness;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.huawei.hms.support.api.client.Status;

public class BarrierClient {
    private SubAppInfo subAppInfo;

    public void setSubAppInfo(SubAppInfo subAppInfo) {
        this.subAppInfo = subAppInfo;
    }

    private static <T> Task3<T> unavailable() {
        AggregateTask<T> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(HuaweiApi.SERVICE_MISSING, "HMS Core is not available")));
        return task;
    }

    public Task3<Void> updateBarriers(BarrierUpdateRequest request) {
        return unavailable();
    }

    public Task3<Void> updateBarriers(BarrierUpdateRequest request, Boolean autoRemove) {
        return unavailable();
    }

    public Task3<BarrierQueryResponse> queryBarriers(BarrierQueryRequest request) {
        return unavailable();
    }
}
