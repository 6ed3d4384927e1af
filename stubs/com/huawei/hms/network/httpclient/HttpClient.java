// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): HttpClient: real HTTP over okhttp3, with the kit's interceptors and retries.
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpClient {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private final OkHttpClient okHttpClient;

    private final List<Interceptor> interceptors;

    private final List<Interceptor> networkInterceptors;

    private final int retryTimes;

    HttpClient(Builder builder) {
        this.okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(builder.retryTimes > 0)
            .build();
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.networkInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.networkInterceptors));
        this.retryTimes = builder.retryTimes;
    }

    public Request.Builder newRequest() {
        return new Request.Builder();
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        return new RealSubmit(this, request);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.interceptors.addAll(interceptors);
        builder.networkInterceptors.addAll(networkInterceptors);
        builder.retryTimes = retryTimes;
        builder.connectTimeout = okHttpClient.connectTimeoutMillis();
        builder.readTimeout = okHttpClient.readTimeoutMillis();
        builder.writeTimeout = okHttpClient.writeTimeoutMillis();
        return builder;
    }

    Response<ResponseBody> send(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        okhttp3.RequestBody body = null;
        RequestBody requestBody = request.getBody();
        if (requestBody != null) {
            String type = requestBody.contentType();
            body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type),
                requestBody.body() == null ? new byte[0] : requestBody.body());
        } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(request.getMethod())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        builder.method(request.getMethod(), body);
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retryTimes); attempt++) {
            try (okhttp3.Response response = okHttpClient.newCall(builder.build()).execute()) {
                okhttp3.ResponseBody okBody = response.body();
                byte[] bytes = okBody == null ? new byte[0] : okBody.bytes();
                String contentType = okBody == null || okBody.contentType() == null ? null
                    : okBody.contentType().toString();
                return new Response<>(response.code(), response.message(), response.headers().toMultimap(),
                    new ResponseBody(bytes, contentType), response.request().url().toString());
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    Response<ResponseBody> proceed(final Request request) throws IOException {
        List<Interceptor> all = new ArrayList<>(interceptors);
        all.addAll(networkInterceptors);
        return new ChainImpl(all, 0, request).proceed(request);
    }

    static Executor background() {
        return BACKGROUND;
    }

    private final class ChainImpl extends Interceptor.Chain {
        private final List<Interceptor> chain;

        private final int index;

        private final Request request;

        ChainImpl(List<Interceptor> chain, int index, Request request) {
            this.chain = chain;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response<ResponseBody> proceed(Request next) throws IOException {
            if (index >= chain.size()) {
                return send(next);
            }
            return chain.get(index).intercept(new ChainImpl(chain, index + 1, next));
        }
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        private int connectTimeout = 10000;

        private int readTimeout = 10000;

        private int writeTimeout = 10000;

        private int retryTimes = 1;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder writeTimeout(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        /**
         * Ignores its argument in this stub, so no overall call timeout is set; in the network
         * kit's HttpClient.Builder, callTimeout applies the given limit in milliseconds to the
         * whole call.
         */
        public Builder callTimeout(int millis) {
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int times) {
            this.retryTimes = times;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
