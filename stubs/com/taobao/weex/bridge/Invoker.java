// Stand-in for the JS bridge's invoker type (com.taobao.weex.bridge.Invoker): one callable member
// of a module or component.
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public interface Invoker {
    Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException;

    Type[] getParameterTypes();

    boolean isRunOnUIThread();

    boolean isPromise();
}
