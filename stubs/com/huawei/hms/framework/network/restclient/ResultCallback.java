// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): ResultCallback, told the reply of an asynchronous call, or its failure.
package com.huawei.hms.framework.network.restclient;

public abstract class ResultCallback<T> {
    public abstract void onResponse(Response<T> response);

    public abstract void onFailure(Throwable throwable);
}
