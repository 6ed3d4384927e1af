/*
 * Parcelable request naming the package whose store download should be paused; it holds only the
 * package name and reports its operation through getMethod.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Pauses the store's download of a package.
 */
public class PauseTaskIPCRequest extends BaseIPCRequest {
    /**
     * Creator the platform uses to rebuild this request from a Parcel on the receiving side.
     */
    public static final Parcelable.Creator<PauseTaskIPCRequest> CREATOR = new AutoParcelable.AutoCreator<PauseTaskIPCRequest>(PauseTaskIPCRequest.class);

    /**
     * Null until setPackageName is called.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    @Override
    public String getMethod() {
        // Only this string distinguishes a pause request from the cancel, resume and query
        // requests, whose fields are the same.
        return "method.pauseTask";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
