// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): Submit, one call of a RestClient service method, run at once or in the background.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Submit<T> {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private final com.huawei.hms.framework.network.restclient.hwhttp.Submit call;

    private final Executor callbackExecutor;

    Submit(HttpClient client, Request request, Executor callbackExecutor) {
        this.call = client.newSubmit(request);
        this.callbackExecutor = callbackExecutor;
    }

    public Request request() {
        return call.request();
    }

    @SuppressWarnings("unchecked")
    public Response<T> execute() throws IOException {
        com.huawei.hms.framework.network.restclient.hwhttp.Response response = call.execute();
        ResponseBody body = response.getBody();
        return new Response<>(response.getCode(), response.getMessage(), response.getHeaders(), (T) body);
    }

    public void enqueue(final ResultCallback<T> callback) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<T> response = execute();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private void deliver(Runnable runnable) {
        if (callbackExecutor != null) {
            callbackExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
