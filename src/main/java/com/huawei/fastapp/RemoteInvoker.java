/*
 * Performs remote calls over a RequestInvoker and always prepends the caller id to the arguments.
 * invoke first tries a RemoteCallHandler registered for the expected return type. Failing that, it
 * sends the call and converts the response, either into a typed value or, for an interface with
 * NamedMethod-annotated methods, into a proxy bound to the returned remote object id. Until
 * setCallerId is called, the id sent is -1.
 */
package com.huawei.fastapp;

import com.huawei.hmf.annotation.NamedMethod;
import com.huawei.hmf.orb.exception.InvocationException;

import java.lang.reflect.Method;

public class RemoteInvoker {
    private long callerId = -1;
    private RequestInvoker transport;
    private static final Object[] EMPTY_ARGS = new Object[0];

    public RemoteInvoker(RequestInvoker requestInvoker) {
        this.transport = requestInvoker;
    }

    private Object[] prependCallerId(Object[] args) {
        if (args == null) {
            args = EMPTY_ARGS;
        }
        int length = args.length;
        Object[] argsWithCaller = new Object[length + 1];
        // The caller id always occupies slot 0. For example, args (a, b) become (callerId, a, b),
        // and null args become just (callerId).
        argsWithCaller[0] = Long.valueOf(this.callerId);
        if (length > 0) {
            System.arraycopy(args, 0, argsWithCaller, 1, length);
        }
        return argsWithCaller;
    }

    protected Object invoke(String group, String method, ParamSpec<?> typeToken, Object... args) {
        if (typeToken != null) {
            Class<?> handlerType = typeToken.getRawType();
            if (handlerType != null) {
                RemoteCallHandler handler = RemoteCallHandlerRegistry.findHandler(handlerType);
                if (handler != null) {
                    // A matching handler converts the raw send result itself, which skips the
                    // response checks below.
                    return handler.invoke(this.transport, this.transport.send(group, method, prependCallerId(args)), typeToken);
                }
            }
        }
        Class<?> rawType = typeToken != null ? typeToken.getRawType() : null;
        NamedType namedType = NamedType.CLASS;
        if (rawType != null && rawType.isInterface()) {
            Method[] methods = rawType.getMethods();
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (methods[i].getAnnotation(NamedMethod.class) != null) {
                    namedType = NamedType.NamedClass;
                    break;
                } else {
                    i++;
                }
            }
        }
        // The call is sent even when typeToken is null; the response is then dropped and null is
        // returned.
        RemoteMessage.ObjectWrapper response = this.transport.sendWithCallback(group, method, namedType, prependCallerId(args));
        if (typeToken == null) {
            return null;
        }
        if (response != null) {
            if (response.isSuccessful()) {
                NamedType namedType2 = NamedType.NamedClass;
                ObjectWrapper<?> ret = response.ret;
                if (namedType == namedType2) {
                    // On success, the return value is read as a Long object id and wrapped in a
                    // proxy implementing the expected interface.
                    return ProxyFactory.createProxy(this.transport, new Class[]{typeToken.getRawType()}, ((Long) ret.cast(Long.class)).longValue());
                }
                return ret.cast(typeToken.getType());
            }
            ObjectWrapper<?> failedRet = response.ret;
            Object errorCode;
            if (failedRet != null) {
                // A failure payload is read as an int error code; without a payload, the message
                // says "unknown".
                errorCode = failedRet.cast(Integer.TYPE);
            } else {
                errorCode = "unknown";
            }
            throw new InvocationException("Invoke failed, error code " + errorCode);
        }
        // A null response is an error whenever a result type was requested.
        throw new InvocationException("Unexpected null value returned.");
    }

    protected void setCallerId(long j) {
        this.callerId = j;
    }
}
