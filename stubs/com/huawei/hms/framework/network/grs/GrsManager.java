// Stands in for the maker's route service SDK (com.huawei.hms.framework.network.grs): GrsManager, whose interceptor turns grs://service/key URLs into the service's
// URL (through GrsApi) before a request is sent.
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;

public class GrsManager {
    private static final GrsManager INSTANCE = new GrsManager();

    private static final String SCHEME = "grs://";

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.getUrl();
                if (url != null && url.startsWith(SCHEME)) {
                    url = parseGrsUrl(url);
                    if (url.isEmpty()) {
                        throw new IOException("no route for " + request.getUrl());
                    }
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        };
    }

    /** grs://serviceName/key[/rest] becomes the service's URL for key, followed by rest. */
    public String parseGrsUrl(String grsUrl) {
        String rest = grsUrl.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return "";
        }
        String service = rest.substring(0, slash);
        String keyAndPath = rest.substring(slash + 1);
        int next = keyAndPath.indexOf('/');
        String key = next < 0 ? keyAndPath : keyAndPath.substring(0, next);
        String path = next < 0 ? "" : keyAndPath.substring(next);
        String base = GrsApi.synGetGrsUrl(service, key);
        if (base == null || base.isEmpty()) {
            return "";
        }
        // a service URL given with its trailing slash is joined to the path without doubling it
        return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
    }
}
