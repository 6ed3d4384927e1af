// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): Callback, told the reply of an asynchronous request, or its failure.
package com.huawei.hms.network.httpclient;

public abstract class Callback<T> {
    public abstract void onResponse(Submit<T> submit, Response<T> response) throws java.io.IOException;

    public abstract void onFailure(Submit<T> submit, Throwable throwable);
}
