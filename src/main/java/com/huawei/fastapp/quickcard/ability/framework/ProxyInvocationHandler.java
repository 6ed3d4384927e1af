package com.huawei.fastapp.quickcard.ability.framework;

import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * dynamic proxy
 */
public class ProxyInvocationHandler implements InvocationHandler {

    /**
     * These names skip the annotation check, so the proxy still works in logs, hash maps and
     * equality tests.
     */
    private static final String[] OBJECT_METHODS = new String[]{"toString", "hashCode", "equals"};

    private Object target;

    /**
     * constructor
     *
     * @param target target
     */
    public ProxyInvocationHandler(Object target) {
        this.target = target;
    }

    /**
     * verify its a quick-call method
     * <p>
     * Only methods with the {@link QuickMethod} annotation and the basic object methods are forwarded
     *
     * @param proxy  the proxy instance that the method was invoked on
     * @param method the <code>Method</code> instance corresponding to the interface method invoked on the proxy instance
     * @param args   the array of parameters to the method call
     * @return result
     * @throws Throwable throw when method not found
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String methodName = method.getName();
        for (String string : OBJECT_METHODS) {
            // Matched by name only, and forwarded straight to the target.
            if (string.equals(methodName)) { // basic object methods are forwarded directly
                return method.invoke(this.target, args);
            }
        }

        // The proxy receives the interface method, so @QuickMethod must be on the interface
        // declaration. An annotation only on the target's implementation is not seen.
        Annotation[] declaredAnnotations = method.getDeclaredAnnotations();
        boolean isMethodAnnotationPresent = false;
        for (Annotation annotation : declaredAnnotations) {
            if (annotation instanceof QuickMethod) {
                isMethodAnnotationPresent = true;
                break;
            }
        }
        if (!isMethodAnnotationPresent) {
            FastLogUtils.print2Ide(Log.ERROR, "Error: Method [" + method.getName() + "] not found.");
            // Unannotated methods never reach the target. The caller gets NoSuchMethodException.
            throw new NoSuchMethodException(method.getName());
        }

        // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are unwrapped here.
        try {
            return method.invoke(this.target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
