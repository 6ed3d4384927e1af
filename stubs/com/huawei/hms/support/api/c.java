// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.c (shrunk name, the PendingResultImpl): one call over an
// ApiClient whose reply message is turned into a result by onComplete. HMS Core is not on this device, so no
// reply ever arrives and the callback is not called.
package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;

public abstract class c<R extends Result, T extends IMessageEntity> extends PendingResult<R> {
    private final ApiClient apiClient;

    private final String uri;

    private final IMessageEntity request;

    public c(ApiClient apiClient, String uri, IMessageEntity request) {
        this.apiClient = apiClient;
        this.uri = uri;
        this.request = request;
    }

    public abstract R onComplete(T response);

    /** Delivers a reply message: its result goes to the callback. */
    public void deliver(T response) {
        setResult(onComplete(response));
    }

    public String getUri() {
        return uri;
    }

    public IMessageEntity getRequest() {
        return request;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
