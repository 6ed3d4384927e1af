// Stand-in for the JS bridge's method invoker (com.taobao.weex.bridge.MethodInvoker): calls one
// @JSMethod method by reflection.
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class MethodInvoker implements Invoker {
    final Method mMethod;
    final boolean mRunOnUIThread;
    final boolean mPromise;
    Type[] mParam;
    private MethodInvoker mOverload;

    public MethodInvoker(Method method) {
        this(method, false);
    }

    public MethodInvoker(Method method, boolean runOnUIThread) {
        this(method, runOnUIThread, true);
    }

    public MethodInvoker(Method method, boolean runOnUIThread, boolean promise) {
        mMethod = method;
        try {
            mMethod.setAccessible(true);
        } catch (RuntimeException e) {
            // A method that cannot be opened is still called as declared.
        }
        mParam = mMethod.getGenericParameterTypes();
        mRunOnUIThread = runOnUIThread;
        mPromise = promise;
    }

    /**
     * Joins another method of the same name.
     */
    public MethodInvoker overloading(MethodInvoker other) {
        mOverload = other;
        return this;
    }

    /**
     * The method of this name that takes count arguments, else the one with the most parameters.
     */
    public MethodInvoker forArguments(int count) {
        MethodInvoker most = this;
        for (MethodInvoker method = this; method != null; method = method.mOverload) {
            if (method.getParameterTypes().length == count) {
                return method;
            }
            most = method.getParameterTypes().length > most.getParameterTypes().length ? method : most;
        }
        return most;
    }

    @Override
    public Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException {
        return mMethod.invoke(receiver, params);
    }

    @Override
    public Type[] getParameterTypes() {
        if (mParam == null) {
            mParam = mMethod.getGenericParameterTypes();
        }
        return mParam;
    }

    @Override
    public boolean isRunOnUIThread() {
        return mRunOnUIThread;
    }

    @Override
    public boolean isPromise() {
        return mPromise;
    }

    public Method getMethod() {
        return mMethod;
    }

    @Override
    public String toString() {
        return mMethod.getName();
    }
}
