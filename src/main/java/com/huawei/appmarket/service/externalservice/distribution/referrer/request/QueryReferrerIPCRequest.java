/*
 * Describes an IPC request that asks for the install referrer of one package. getMethod gives the
 * fixed remote method string, and the package name set beforehand is the field marked for
 * automatic parcelling, read back through CREATOR.
 */
package com.huawei.appmarket.service.externalservice.distribution.referrer.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class QueryReferrerIPCRequest extends BaseIPCRequest
{
    public static final Parcelable.Creator<QueryReferrerIPCRequest> CREATOR = new AutoParcelable.AutoCreator<QueryReferrerIPCRequest>(QueryReferrerIPCRequest.class);
    @EnableAutoParcel(1)
    private String mPackageName;

    @Override
    public String getMethod()
    {
        return "method.getInstallReferred";
    }

    /**
     * Call before the request is sent, or the package name stays null.
     */
    public void setPackageName(String mPackageName)
    {
        this.mPackageName = mPackageName;
    }
}
