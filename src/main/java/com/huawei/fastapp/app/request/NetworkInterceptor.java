package com.huawei.fastapp.app.request;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;

/**
 * Network interceptor of the app center's server requests: passes each request on unchanged and
 * logs its method, the reply code and how long the exchange took.
 */
public class NetworkInterceptor extends Interceptor {
    private static final String TAG = "NetworkInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        FastAppLog.debug(TAG, request.getMethod() + " -> " + (response == null ? "no response" : response.getCode())
            + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
