/*
 * Lists a class's public methods as invocable wrappers, skipping any whose name matches a public
 * java.lang.Object method, and caches the list per class. getMethodInfos collects the methods,
 * sorts them and flags same-named ones in markOverloads, then turns each into a wrapper named by
 * its buildKey result. A wrapper converts arguments only after getParameterTypes has been called
 * on it, and wraps non-null return values through ObjectWrapperFactory by declared return type.
 */
package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReflectiveMethod {
    private static final MethodListCache METHOD_CACHE = new MethodListCache();

    private static volatile List<String> OBJECT_METHOD_NAMES = null;

    private final Method method;

    private final String name;

    private ParamConverter paramConverter;

    private Class<?> returnType;

    private ReflectiveMethod(String name, Method method) {
        this.name = name;
        this.method = method;
    }

    private static List<ReflectiveMethod> toMethodInfos(List<NamedMethodInfo> namedMethods) {
        ArrayList<ReflectiveMethod> methodInfos = new ArrayList<>();
        int count = namedMethods.size();
        for (int i = 0; i < count; i++) {
            NamedMethodInfo namedMethodInfo = namedMethods.get(i);
            methodInfos.add(new ReflectiveMethod(namedMethodInfo.buildKey(), namedMethodInfo.method));
        }
        return methodInfos;
    }

    private static List<NamedMethodInfo> collectMethods(Class<?> clazz) {
        List<String> objectMethodNames = getObjectMethodNames();
        ArrayList<NamedMethodInfo> namedMethods = new ArrayList<>();
        for (Method method : clazz.getMethods()) {
            // Filtering is by name only, so an overload such as equals taking another type is
            // dropped too.
            if (!objectMethodNames.contains(method.getName()))
                namedMethods.add(new NamedMethodInfo(method));
        }
        return namedMethods;
    }

    private static List<String> getObjectMethodNames() {
        // Double-checked lazy initialization on the volatile field; the name list is built once
        // and then shared.
        if (OBJECT_METHOD_NAMES == null)
            synchronized (AppContextHolder.class) {
                if (OBJECT_METHOD_NAMES == null) {
                    ArrayList<String> methodNames = new ArrayList<>();
                    for (Method method : Object.class.getMethods())
                        methodNames.add(method.getName());
                    OBJECT_METHOD_NAMES = methodNames;
                }
            }
        return OBJECT_METHOD_NAMES;
    }

    private static List<NamedMethodInfo> markOverloads(List<NamedMethodInfo> namedMethods) {
        // The loop compares each entry only with its predecessor, so it relies on the comparator
        // placing same-named methods next to each other.
        Collections.sort(namedMethods, NamedMethodInfo.comparator());
        int count = namedMethods.size();
        for (int i = 0; i < count; i++) {
            NamedMethodInfo current = namedMethods.get(i);
            NamedMethodInfo previous = (i == 0) ? null : namedMethods.get(i - 1);
            // Example: two adjacent foo entries with one parameter each, where the earlier
            // sortOrder is not -1, both get includeParamTypes; if the later one had two
            // parameters, only the later one is flagged here.
            if (previous != null && current.name.equals(previous.name)) {
                current.includeParamTypes = true;
                if (previous.sortOrder != -1 && previous.paramCount == current.paramCount)
                    previous.includeParamTypes = true;
                if (current.paramCount == 0)
                    previous.sortOrder = 0;
            }
        }
        return namedMethods;
    }

    public static List<ReflectiveMethod> getMethodInfos(Class clazz) {
        List<ReflectiveMethod> methodInfos = METHOD_CACHE.get(clazz);
        if (methodInfos != null)
            return methodInfos;
        methodInfos = toMethodInfos(markOverloads(collectMethods(clazz)));
        return METHOD_CACHE.put(clazz, methodInfos);
    }

    public Type[] getParameterTypes() {
        Type[] arrayOfType = this.method.getGenericParameterTypes();
        // Side effect: creates the converter that invoke uses; until this runs, invoke passes
        // arguments unchanged.
        this.paramConverter = new ParamConverter(arrayOfType);
        return arrayOfType;
    }

    public Method getMethod() {
        return this.method;
    }

    public String getName() {
        return this.name;
    }

    public Class<?> getReturnType() {
        if (this.returnType == null)
            this.returnType = this.method.getReturnType();
        return this.returnType;
    }

    public Object invoke(Object paramObject, Object... args) throws InvocationTargetException, IllegalAccessException {
        ParamConverter paramConverter = this.paramConverter;
        if (paramConverter != null)
            args = paramConverter.convertArguments(args);
        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException and
        // propagate to the caller.
        paramObject = this.method.invoke(paramObject, args);
        if (paramObject == null)
            return null;
        return ObjectWrapperFactory.wrap(getReturnType(), paramObject).getValue();
    }
}
