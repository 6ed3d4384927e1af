/*
 * Parcelable request naming the package whose store download should be resumed; it holds only the
 * package name, and getMethod supplies its fixed operation name.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Resumes the store's download of a package.
 */
public class ResumeTaskIPCRequest extends BaseIPCRequest {
    /**
     * Creator the platform uses to rebuild this request from a Parcel.
     */
    public static final Parcelable.Creator<ResumeTaskIPCRequest> CREATOR = new AutoParcelable.AutoCreator<ResumeTaskIPCRequest>(ResumeTaskIPCRequest.class);

    /**
     * Null until setPackageName is called.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    @Override
    public String getMethod() {
        // Only this string separates a resume request from the pause, cancel and query requests,
        // which share the same field.
        return "method.resumeTask";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
