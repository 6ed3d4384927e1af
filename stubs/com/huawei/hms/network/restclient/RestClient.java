// Stands in for the maker's network kit (com.huawei.hms.network): restclient.RestClient, which turns an annotated service interface into
// HTTP calls (@POST/@GET with @Url, @Body, @FieldMap, @HeaderMap), carried by HttpClient.
package com.huawei.hms.network.restclient;

import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class RestClient {
    private final String baseUrl;

    private final HttpClient httpClient;

    private final List<Converter.Factory> converterFactories;

    private final Executor callbackExecutor;

    RestClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        this.converterFactories = new ArrayList<>(builder.converterFactories);
        this.callbackExecutor = builder.callbackExecutor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // Every call here returns a ServiceSubmit that yields the raw ResponseBody,
                // whatever the method's declared return type. The response converters from the
                // factories are never applied in this stub, whereas the kit's RestClient converts
                // the reply body to the declared type through them.
                return new ServiceSubmit(buildRequest(method, args == null ? new Object[0] : args));
            }
        });
    }

    private Request buildRequest(Method method, Object[] args) throws IOException {
        String httpMethod = "GET";
        String path = "";
        POST post = method.getAnnotation(POST.class);
        GET get = method.getAnnotation(GET.class);
        if (post != null) {
            httpMethod = "POST";
            path = post.value();
        } else if (get != null) {
            path = get.value();
        }
        Request.Builder builder = new Request.Builder().method(httpMethod);
        StringBuilder form = null;
        RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    path = String.valueOf(args[i]);
                } else if (annotation instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                } else if (annotation instanceof FieldMap && args[i] != null) {
                    if (form == null) {
                        form = new StringBuilder();
                    }
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                    }
                } else if (annotation instanceof Body) {
                    body = toBody(args[i], method.getGenericParameterTypes()[i]);
                }
            }
        }
        if (form != null) {
            body = RequestBody.create("application/x-www-form-urlencoded", form.toString());
        }
        builder.requestBody(body);
        builder.url(resolve(path));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private RequestBody toBody(Object value, java.lang.reflect.Type type) throws IOException {
        if (value instanceof RequestBody) {
            return (RequestBody) value;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>) factory.requestBodyConverter(type);
            if (converter != null) {
                return converter.convert(value);
            }
        }
        return RequestBody.create("text/plain; charset=UTF-8", String.valueOf(value));
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
    }

    private String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://") || baseUrl == null || baseUrl.isEmpty()) {
            return path;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    private final class ServiceSubmit extends Submit<ResponseBody> {
        private final Request request;

        private final Submit<ResponseBody> delegate;

        ServiceSubmit(Request request) {
            this.request = request;
            this.delegate = httpClient.newSubmit(request);
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<ResponseBody> callback) {
            delegate.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Submit<ResponseBody> submit, final Response<ResponseBody> response) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(ServiceSubmit.this, response);
                            } catch (IOException e) {
                                callback.onFailure(ServiceSubmit.this, e);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Submit<ResponseBody> submit, final Throwable throwable) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ServiceSubmit.this, throwable);
                        }
                    });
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

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Submit<ResponseBody> clone() {
            return new ServiceSubmit(request);
        }
    }

    public static class Builder {
        private String baseUrl;

        private HttpClient httpClient;

        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        private Executor callbackExecutor;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        /**
         * This stub ignores the flag and only returns the builder. With true, the kit's builder
         * checks each service method when create is called rather than on its first use.
         */
        public Builder validateEagerly(boolean validateEagerly) {
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
