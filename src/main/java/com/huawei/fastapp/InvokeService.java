package com.huawei.fastapp;

import android.os.Bundle;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.annotation.NamedMethod;
import com.huawei.hmf.annotation.Packed;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The service side of a remote call: runs the method of the service the call's module (appId)
 * binds to the call's group (the interface name), or of the object a former call handed out under
 * the caller id, and answers with what it returned.
 */
public class InvokeService extends com.huawei.hmf.orb.aidl.communicate.b<InvokeService.Request> {
    private static final String TAG = "InvokeService";

    /** The module's method threw or refused the arguments. */
    public static final int ERROR_INVOKE_FAILED = 207135001;

    /** No module is served under the group, or it has no such method. */
    public static final int ERROR_API_NOT_EXIST = 207135002;

    /** The caller id of a call on the module's service itself (see ProxyInstanceFactory). */
    private static final long MODULE_ID = -1;

    /** The services called so far, one per module and group. */
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    /** The objects handed out to NamedClass calls, by the id their proxies call them with. */
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_OBJECT_ID = new AtomicLong(0);

    @Override
    protected void e(Request request) {
        Object[] params = request.params != null ? request.params : new Object[0];
        Object module = findTarget(request, params.length > 0 && params[0] instanceof Number
            ? ((Number) params[0]).longValue() : MODULE_ID);
        // The first argument is the caller id RemoteInvoker puts in front of the call's arguments.
        Object[] args = params.length > 0 ? Arrays.copyOfRange(params, 1, params.length) : params;
        Method method = module == null ? null : findMethod(module.getClass(), request.method, args.length);
        if (method == null) {
            FastLogUtils.e(TAG, "api not exist: " + request.group + "." + request.method);
            a.a(ERROR_API_NOT_EXIST);
            return;
        }
        // An object argument arrives packed in a Bundle: it is read back as the parameter's type.
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Bundle && method.getParameterTypes()[i] != Bundle.class) {
                args[i] = new BundleConverter().convert((Bundle) args[i], paramTypes[i]);
            }
        }
        try {
            Response response = new Response();
            method.setAccessible(true);
            Object ret = method.invoke(module, args);
            if (request.namedType == NamedType.NamedClass.ordinal() && ret != null) {
                // The object stays here; the caller gets its id and calls it through a proxy.
                long id = NEXT_OBJECT_ID.incrementAndGet();
                OBJECTS.put(id, ret);
                ret = id;
            }
            response.ret = new ObjectWrapper<>(ret);
            a.b(response);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "invoke failed: " + request.group + "." + request.method);
            a.a(ERROR_INVOKE_FAILED);
        }
    }

    /**
     * The object the call goes to: the one handed out under the caller id, else the service the
     * module binds to the group, created on the first call.
     */
    private static Object findTarget(Request request, long callerId) {
        if (callerId != MODULE_ID) {
            return OBJECTS.get(callerId);
        }
        if (request.appId == null || request.group == null) {
            return null;
        }
        String key = request.appId + "/" + request.group;
        Object service = SERVICES.get(key);
        if (service == null) {
            ServiceCache cache = ServiceCache.getOrCreate(request.appId);
            TargetClassInfo info = cache == null ? null : cache.getService().findByName(request.group);
            if (info == null && cache != null) {
                // Bound under another name: the service whose class implements the group's interface.
                try {
                    info = cache.getService().findByClass(Class.forName(request.group));
                } catch (ClassNotFoundException e) {
                    FastLogUtils.w(TAG, "no such interface: " + request.group);
                }
            }
            service = InstanceFactory.create(info);
            if (service != null) {
                SERVICES.put(key, service);
            }
        }
        return service;
    }

    /**
     * The public method called by the name, or by its @NamedMethod name on the class or one of its
     * interfaces, with the number of arguments.
     */
    private static Method findMethod(Class<?> type, String name, int argCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                return method;
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> itf : c.getInterfaces()) {
                for (Method method : itf.getMethods()) {
                    NamedMethod named = method.getAnnotation(NamedMethod.class);
                    if (named != null && named.value().equals(name) && method.getParameterTypes().length == argCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
    /**
     * The payload of a remote call: the app, the group (module) and method to call, and the arguments.
     */
    public static class Request implements EmptyMarker {
        @Packed
        public String appId;

        @Packed
        public String group;

        @Packed
        public String method;

        @Packed
        public int namedType;

        @Packed
        public Object[] params;
    }

    public static class Response extends RemoteMessage.ObjectWrapper {
    }

}
