/*
 * Parcelable envelope carrying a method name, a RequestHeader and a typed BaseIPCRequest payload.
 * ServiceTransport's Proxy writes it into the outgoing Parcel through writeToParcel, which this
 * class inherits from AutoParcelable.
 */
package com.huawei.appmarket.framework.coreservice;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.RequestHeader;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

public class TransportRequest<R extends BaseIPCRequest> extends AutoParcelable {

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel on the
     * receiving side.
     */
    public static final Parcelable.Creator<TransportRequest> CREATOR = new AutoParcelable.AutoCreator<>(TransportRequest.class);

    @EnableAutoParcel(1)
    private String mMethod;

    @EnableAutoParcel(2)
    private RequestHeader mHeader = null;

    @EnableAutoParcel(3)
    private R mRequest = null;

    public void setRequest(R request) {
        this.mRequest = request;
    }

    public void setHeader(RequestHeader header) {
        this.mHeader = header;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }
}
