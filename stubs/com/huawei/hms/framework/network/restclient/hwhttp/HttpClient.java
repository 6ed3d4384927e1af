// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.HttpClient: real HTTP, carried by the network kit's HttpClient (okhttp3),
// with this kit's interceptors run first.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpClient {
    private final com.huawei.hms.network.httpclient.HttpClient kitClient;

    private final List<Interceptor> interceptors;

    HttpClient(Builder builder) {
        this.kitClient = builder.kitBuilder.build();
        this.interceptors = new ArrayList<>(builder.interceptors);
        this.interceptors.addAll(builder.networkInterceptors);
    }

    public Submit newSubmit(Request request) {
        return new Submit(this, request);
    }

    Response proceed(Request request) throws IOException {
        return new ChainImpl(0, request).proceed(request);
    }

    private Response send(Request request) throws IOException {
        return Response.from(kitClient.newSubmit(request.toKitRequest()).execute());
    }

    private final class ChainImpl extends Interceptor.Chain {
        private final int index;

        private final Request request;

        ChainImpl(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            if (index >= interceptors.size()) {
                return send(next);
            }
            return interceptors.get(index).intercept(new ChainImpl(index + 1, next));
        }
    }

    public static class Builder {
        private final com.huawei.hms.network.httpclient.HttpClient.Builder kitBuilder = new com.huawei.hms.network.httpclient.HttpClient.Builder();

        private final List<Interceptor> interceptors = new ArrayList<>();

        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                networkInterceptors.add(interceptor);
            }
            return this;
        }

        public Builder connectTimeout(int millis) {
            kitBuilder.connectTimeout(millis);
            return this;
        }

        public Builder readTimeout(int millis) {
            kitBuilder.readTimeout(millis);
            return this;
        }

        public Builder writeTimeout(int millis) {
            kitBuilder.writeTimeout(millis);
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int times) {
            kitBuilder.retryTimeOnConnectionFailure(times);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
