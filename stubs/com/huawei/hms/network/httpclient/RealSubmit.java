// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): the kit's Submit implementation: one call over HttpClient.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

class RealSubmit extends Submit<ResponseBody> {
    private final HttpClient client;

    private final Request request;

    private volatile boolean canceled;

    private boolean executed;

    RealSubmit(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        return client.proceed(request);
    }

    @Override
    public void enqueue(final Callback<ResponseBody> callback) {
        HttpClient.background().execute(new Runnable() {
            @Override
            public void run() {
                Response<ResponseBody> response;
                try {
                    response = execute();
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(RealSubmit.this, e);
                    return;
                }
                if (canceled) {
                    callback.onFailure(RealSubmit.this, new IOException("Canceled"));
                    return;
                }
                try {
                    callback.onResponse(RealSubmit.this, response);
                } catch (IOException e) {
                    callback.onFailure(RealSubmit.this, e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public Submit<ResponseBody> clone() {
        return new RealSubmit(client, request);
    }
}
