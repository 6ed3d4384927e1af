/*
 * Adapts a reflected Method to the Invoker interface: invoke forwards the component and arguments
 * to Method.invoke, and the invoker reports itself as neither a promise nor needing the UI thread.
 */
package com.huawei.fastapp;

import com.taobao.weex.bridge.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class ReflectMethodInvoker implements Invoker
{
    final Method method;

    Type[] parameterTypes;

    public ReflectMethodInvoker(Method method)
    {
        this.method = method;
        this.parameterTypes = method.getGenericParameterTypes();
    }

    @Override
    public Type[] getParameterTypes()
    {
        if (parameterTypes == null)
        {
            parameterTypes = method.getGenericParameterTypes();
        }
        // Returns a clone, so callers cannot change the cached parameter types.
        return parameterTypes.clone();
    }

    @Override
    public Object invoke(Object component, Object... args) throws
        InvocationTargetException, IllegalAccessException
    {
        return method.invoke(component, args);
    }

    @Override
    public boolean isPromise()
    {
        return false;
    }

    @Override
    public boolean isRunOnUIThread()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return method.getName();
    }
}
