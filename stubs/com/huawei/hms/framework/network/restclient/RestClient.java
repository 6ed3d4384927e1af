// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): RestClient, which turns an annotated service interface (@POST with @Body,
// @FieldMap, @HeaderMap) into HTTP calls carried by hwhttp.HttpClient.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.FieldMap;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;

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

    private final List<ConverterFactory> factories;

    private final Executor callbackExecutor;

    RestClient(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        this.factories = new ArrayList<>(builder.factories);
        this.callbackExecutor = builder.callbackExecutor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return new Submit<Object>(httpClient, buildRequest(method, args == null ? new Object[0] : args),
                    callbackExecutor);
            }
        });
    }

    private Request buildRequest(Method method, Object[] args) throws UnsupportedEncodingException {
        POST post = method.getAnnotation(POST.class);
        String path = post != null ? post.value() : "";
        Request.Builder builder = new Request.Builder().method(post != null ? "POST" : "GET");
        StringBuilder form = null;
        RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof HeaderMap && args[i] != null) {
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
                    body = toBody(args[i]);
                }
            }
        }
        if (form != null) {
            body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form.toString());
        }
        return builder.requestBody(body).url(resolve(path)).build();
    }

    private RequestBody toBody(Object value) {
        if (value instanceof RequestBody) {
            return (RequestBody) value;
        }
        for (ConverterFactory factory : factories) {
            RequestBody body = factory.toRequestBody(value);
            if (body != null) {
                return body;
            }
        }
        return RequestBody.create(MediaType.get("text/plain; charset=UTF-8"), String.valueOf(value));
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
    }

    private String resolve(String path) {
        if (path.contains("://") || baseUrl == null || baseUrl.isEmpty()) {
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

    /** Turns @Body objects into request bodies. */
    public abstract static class ConverterFactory {
        public abstract RequestBody toRequestBody(Object value);
    }

    public static class Builder {
        private String baseUrl;

        private HttpClient httpClient;

        private final List<ConverterFactory> factories = new ArrayList<>();

        private Executor callbackExecutor;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder addConverterFactory(ConverterFactory factory) {
            factories.add(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Builder validateEagerly(boolean validateEagerly) {
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
