package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.annotation.Packed;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The service side of a remote call: runs the method of the module served under the call's group
 * and answers with what it returned.
 */
public class InvokeService extends com.huawei.hmf.orb.aidl.communicate.b<InvokeService.Request> {
    private static final String TAG = "InvokeService";

    /** The module's method threw or refused the arguments. */
    public static final int ERROR_INVOKE_FAILED = 207135001;

    /** No module is served under the group, or it has no such method. */
    public static final int ERROR_API_NOT_EXIST = 207135002;

    @Override
    protected void e(Request request) {
        Object module = RemoteModuleFacade.getRemoteModule(request.group);
        Object[] params = request.params != null ? request.params : new Object[0];
        // The first argument is the caller id RemoteInvoker puts in front of the call's arguments.
        Object[] args = params.length > 0 ? Arrays.copyOfRange(params, 1, params.length) : params;
        Method method = module == null ? null : findMethod(module.getClass(), request.method, args.length);
        if (method == null) {
            FastLogUtils.e(TAG, "api not exist: " + request.group + "." + request.method);
            a.a(ERROR_API_NOT_EXIST);
            return;
        }
        try {
            Response response = new Response();
            response.ret = new ObjectWrapper<>(method.invoke(module, args));
            a.b(response);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "invoke failed: " + request.group + "." + request.method);
            a.a(ERROR_INVOKE_FAILED);
        }
    }

    private static Method findMethod(Class<?> type, String name, int argCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                return method;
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
