package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

/**
 * A request sent to the app store's distribution service; getMethod names the service method.
 */
public abstract class BaseIPCRequest extends AutoParcelable {
    public abstract String getMethod();
}
