// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.client.ResultCallback.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
