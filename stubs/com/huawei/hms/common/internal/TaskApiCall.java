// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.internal.TaskApiCall, one request to a service of HMS Core
// whose reply is turned into a task result by doExecute.
package com.huawei.hms.common.internal;

import com.huawei.fastapp.TaskSource;

public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {
    private final String uri;

    private final String requestJson;

    private final String transactionId;

    private android.os.Parcelable parcelable;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public int getMinApkVersion() {
        return 30000000;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public android.os.Parcelable getParcelable() {
        return parcelable;
    }

    public void setParcelable(android.os.Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    protected abstract void doExecute(ClientT client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<ResultT> taskSource);

    public final void onResponse(ClientT client, ResponseErrorCode responseErrorCode, String body,
        TaskSource<ResultT> taskSource) {
        doExecute(client, responseErrorCode, body, taskSource);
    }
}
