/*
 * A parcelable IPC request that names a package and carries an IDownloadCallback, sent under the
 * method name "method.unregisterDownloadCallback". The caller fills both fields through the
 * setters before sending, and the receiving side rebuilds the request from the parcel through
 * CREATOR.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

/**
 * Removes a download progress callback of a package.
 */
public class UnregisterDownloadCallbackIPCRequest extends BaseIPCRequest {
    /**
     * Android looks up this public static CREATOR field by name to rebuild the request from a
     * Parcel; the AutoCreator is given this class to build it.
     */
    public static final Parcelable.Creator<UnregisterDownloadCallbackIPCRequest> CREATOR = new AutoParcelable.AutoCreator<UnregisterDownloadCallbackIPCRequest>(UnregisterDownloadCallbackIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    /**
     * The callback travels in the parcel next to the package name; it is null until setCallback
     * runs.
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
        // This string chooses the operation on the receiving side.
        return "method.unregisterDownloadCallback";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
