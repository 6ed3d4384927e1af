/*
 * Receives the outcome of an IPC call as a Status whose payload is a BaseIPCResponse subtype R.
 */
package com.huawei.appgallery.agd.api;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;

public interface ResultCallback<R extends BaseIPCResponse> {
    void onResult(Status<R> status);
}
