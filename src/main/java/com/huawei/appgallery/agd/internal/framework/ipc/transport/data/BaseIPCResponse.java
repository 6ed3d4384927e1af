package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

/**
 * A response of the app store's distribution service.
 */
public class BaseIPCResponse extends AutoParcelable {
}
