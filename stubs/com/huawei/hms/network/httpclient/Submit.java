// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): Submit, one call of a request, run at once (execute) or in the background (enqueue).
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public abstract class Submit<T> implements Cloneable {
    public abstract Request request() throws IOException;

    public abstract Response<T> execute() throws IOException;

    public abstract void enqueue(Callback<T> callback);

    public abstract void cancel();

    public abstract boolean isCanceled();

    public abstract boolean isExecuted();

    @Override
    public abstract Submit<T> clone();
}
