/*
 * Parcelable request that registers a progress callback for a package: it carries the package name
 * and an IDownloadCallback, and getMethod names the operation. The receiver can report status back
 * through that interface.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

/**
 * Registers a callback for the download and install progress of a package.
 */
public class RegisterDownloadCallbackIPCRequest extends BaseIPCRequest {
    /**
     * Creator the platform uses to rebuild this request from a Parcel.
     */
    public static final Parcelable.Creator<RegisterDownloadCallbackIPCRequest> CREATOR = new AutoParcelable.AutoCreator<RegisterDownloadCallbackIPCRequest>(RegisterDownloadCallbackIPCRequest.class);

    /**
     * Null until setPackageName is called.
     */
    @EnableAutoParcel(1)
    private String mPackageName;

    /**
     * Holds a binder interface rather than plain data, so the receiver can call refreshAppStatus
     * or getDownloadRegisterKey back across processes; it stays null until setCallback is called.
     */
    @EnableAutoParcel(2)
    private IDownloadCallback mCallback;

    public IDownloadCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IDownloadCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public String getMethod() {
        // Operation name that marks this as a registration rather than a task action.
        return "method.registerDownloadCallback";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
