/*
 * A parcelable response carrying the int result of one task operation, read through getResult
 * after the response is rebuilt through CREATOR.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.response;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Result of an operation on a store download task (0 for success).
 */
public class TaskOperationResponse extends BaseIPCResponse {
    public static final Parcelable.Creator<TaskOperationResponse> CREATOR = new AutoParcelable.AutoCreator<TaskOperationResponse>(TaskOperationResponse.class);

    @EnableAutoParcel(1)
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
