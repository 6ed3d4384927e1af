/*
 * Parcelable request asking the store about its download tasks, carrying one package name and a
 * fixed operation name from getMethod.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Asks the store for the state of its download tasks.
 */
public class QueryTaskIPCRequest extends BaseIPCRequest {
    /**
     * Creator the platform uses to rebuild this request from a Parcel.
     */
    public static final Parcelable.Creator<QueryTaskIPCRequest> CREATOR = new AutoParcelable.AutoCreator<QueryTaskIPCRequest>(QueryTaskIPCRequest.class);

    /**
     * Null until setPackageName is called.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    @Override
    public String getMethod() {
        // Operation name for this request; unlike the other package requests it is plural,
        // queryTasks rather than a single task.
        return "method.queryTasks";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
