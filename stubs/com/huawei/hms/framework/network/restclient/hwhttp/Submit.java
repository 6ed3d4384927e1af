// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.Submit, one call of a request over HttpClient.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

public class Submit {
    private final HttpClient client;

    private final Request request;

    private volatile boolean canceled;

    Submit(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        long startTime = System.currentTimeMillis();
        try {
            return client.proceed(request);
        } finally {
            request.setRequestFinishedInfo(new RequestFinishedInfo(startTime, System.currentTimeMillis()));
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
