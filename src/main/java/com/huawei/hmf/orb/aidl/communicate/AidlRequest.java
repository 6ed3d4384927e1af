package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.EmptyMarker;
import com.huawei.fastapp.GenericTypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Basic supported remote service request.
 *
 * @param <R>
 *     payload base class, type of input parameters.
 */
public abstract class AidlRequest<R extends EmptyMarker> {
    private static final String TAG = "AIDLRequest";

    public RequestHolder holder;
    /**
     * result transfer path.
     */
    public AidlResponse response;

    private Class<R> resolveRequestClass() {
        Class<?> clazz = this.getClass();

        while (true) {
            Type tmp = clazz.getGenericSuperclass();
            if (tmp instanceof ParameterizedType) {
                return (Class<R>) GenericTypeUtils.getRawClass(((ParameterizedType) tmp).getActualTypeArguments()[0]);
            }

            clazz = clazz.getSuperclass();
        }
    }

    /**
     * callback, intercept or reuse to secure validate on transit data.
     *
     * @param payload
     *     request payload
     */
    protected int validate(R payload) {
        return 0;
    }

    /**
     * final process.
     */
    protected abstract void handle(R payload);

    /**
     * Be called with actual request payload, finish call lifting.
     *
     * @param payload
     *     request payload (params).
     */
    public final void execute(R payload) {
        final RequestHolder holder = this.holder;
        if (holder == null || !holder.isAllowed()) {
            response.sendError(207135000);
            return;
        }

        int code = holder.isTrusted() ? 0 : validate(payload);
        if (code > 0) {
            response.sendError(code);
        } else {
            handle(payload);
        }
    }

    /**
     * create runtime request instance.
     */
    public R createRequest() {
        Class<R> requestType = resolveRequestClass();
        R request = null;

        try {
            request = requestType.newInstance();
        } catch (Exception e) {
            // null is returned when the request cannot be instantiated
        }

        return request;
    }
}
