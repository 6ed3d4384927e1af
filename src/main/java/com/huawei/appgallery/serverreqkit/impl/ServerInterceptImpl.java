/*
 * Keeps intercept listeners keyed by the identity hash of each RequestBean, plus one fallback
 * listener, all in static fields shared by every instance. setInterceptListener stores or clears a
 * request's listener, and the static removeInterceptor later takes that entry out, returning the
 * default listener when the request has none.
 */
package com.huawei.appgallery.serverreqkit.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerIntercept;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerInterceptListener;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ApiDefine(uri = IServerIntercept.class)
@Singleton
public class ServerInterceptImpl implements IServerIntercept {
    private static final String TAG = "ServerInterceptImpl";
    private static Map<Integer, IServerInterceptListener> interceptors =
            new ConcurrentHashMap<>();
    private static IServerInterceptListener defaultInterceptor = null;

    @Nullable
    public static IServerInterceptListener removeInterceptor(@NonNull RequestBean request) {
        // The key is the identity hash, not equals/hashCode, so only the same bean object that was
        // registered in setInterceptListener finds its listener.
        int key = System.identityHashCode(request);
        // Removing on lookup means a registered listener is handed out once; a second call for the
        // same request falls through to the default.
        IServerInterceptListener interceptor = interceptors.remove(key);
        if (interceptor != null) {
            ServerReqKitLog.LOG.i(TAG,
                    "removeInterceptor, method = " + request.getMethod_() + ", id = " + key
                            + ", listener = " + interceptor);
            return interceptor;
        } else {
            // May be null when setDefaultInterceptListener was never called or was given null.
            return defaultInterceptor;
        }
    }

    private static void setDefaultInterceptor(IServerInterceptListener interceptor) {
        defaultInterceptor = interceptor;
    }

    @Override
    public void setDefaultInterceptListener(@Nullable IServerInterceptListener interceptor) {
        ServerReqKitLog.LOG.i(TAG, "setDefaultInterceptListener: " + interceptor);
        setDefaultInterceptor(interceptor);
    }

    @Override
    public void setInterceptListener(@NonNull RequestBean request,
                                     @Nullable IServerInterceptListener interceptor) {
        int key = System.identityHashCode(request);
        ServerReqKitLog.LOG.i(TAG, "setInterceptListener, method = " + request.getMethod_()
                + ", id = " + key + ", listener = " + interceptor);
        // A null listener clears the request's entry instead of storing it, because
        // ConcurrentHashMap rejects null values.
        if (interceptor != null) {
            interceptors.put(key, interceptor);
        } else {
            interceptors.remove(key);
        }
    }
}
