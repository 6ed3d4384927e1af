// Stands in for the maker's ads SDK: com.huawei.openalliance.ad.ipc.RemoteCallResultCallback, told a call's result.
package com.huawei.openalliance.ad.ipc;

public interface RemoteCallResultCallback<T> {
    void onRemoteCallResult(String method, CallResult<T> result);
}
