package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a public method under a name key. Overloaded methods get parameter types in their key so
 * that each key stays distinct.
 */
public class ReflectiveMethod {
    private static final MethodListCache METHOD_CACHE = new MethodListCache();

    /**
     * Built lazily with double-checked locking; volatile makes the published list visible to other
     * threads.
     */
    private static volatile List<String> OBJECT_METHOD_NAMES = null;

    private final Method method;

    private final String name;

    private ParamConverter paramConverter;

    private Class<?> returnType;

    private ReflectiveMethod(String paramString, Method paramMethod) {
        this.name = paramString;
        this.method = paramMethod;
    }

    private static List<ReflectiveMethod> toMethodInfos(List<NamedMethodInfo> paramList) {
        ArrayList<ReflectiveMethod> arrayList = new ArrayList<>();
        int j = paramList.size();
        for (int i = 0; i < j; i++) {
            NamedMethodInfo namedMethodInfo = paramList.get(i);
            arrayList.add(new ReflectiveMethod(namedMethodInfo.buildKey(), namedMethodInfo.method));
        }
        return arrayList;
    }

    private static List<NamedMethodInfo> collectMethods(Class<?> paramClass) {
        List<String> list = getObjectMethodNames();
        ArrayList<NamedMethodInfo> arrayList = new ArrayList<>();
        // getMethods includes inherited public methods. Any method sharing a name with an Object
        // method is skipped, including overloads such as a custom toString(int).
        for (Method method : paramClass.getMethods()) {
            if (!list.contains(method.getName()))
                arrayList.add(new NamedMethodInfo(method));
        }
        return arrayList;
    }

    private static List<String> getObjectMethodNames() {
        if (OBJECT_METHOD_NAMES == null)
            synchronized (AppContextHolder.class) {
                if (OBJECT_METHOD_NAMES == null) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (Method method : Object.class.getMethods())
                        arrayList.add(method.getName());
                    OBJECT_METHOD_NAMES = arrayList;
                }
            }
        return OBJECT_METHOD_NAMES;
    }

    private static List<NamedMethodInfo> markOverloads(List<NamedMethodInfo> paramList) {
        // Sorting places methods with the same name next to each other; the loop only compares
        // neighbours. A later same-name method always gets parameter types in its key. The earlier
        // one gets them only when its sortOrder is not -1 and its parameter count matches. A
        // zero-parameter follower sets the earlier one's sortOrder to 0.
        Collections.sort(paramList, NamedMethodInfo.comparator());
        int j = paramList.size();
        for (int i = 0; i < j; i++) {
            NamedMethodInfo namedMethodInfo2 = paramList.get(i);
            NamedMethodInfo namedMethodInfo1 = (i == 0) ? null : paramList.get(i - 1);
            if (namedMethodInfo1 != null && namedMethodInfo2.name.equals(namedMethodInfo1.name)) {
                namedMethodInfo2.includeParamTypes = true;
                if (namedMethodInfo1.sortOrder != -1 && namedMethodInfo1.paramCount == namedMethodInfo2.paramCount)
                    namedMethodInfo1.includeParamTypes = true;
                if (namedMethodInfo2.paramCount == 0)
                    namedMethodInfo1.sortOrder = 0;
            }
        }
        return paramList;
    }

    public static List<ReflectiveMethod> getMethodInfos(Class paramClass) {
        List<ReflectiveMethod> list = METHOD_CACHE.get(paramClass);
        if (list != null)
            return list;
        list = toMethodInfos(markOverloads(collectMethods(paramClass)));
        // Entries are cached per class, and the list returned is whatever put returns rather than
        // the one just built.
        return METHOD_CACHE.put(paramClass, list);
    }

    /**
     * Calling this installs the ParamConverter; invoke converts arguments only after this method
     * has run once.
     */
    public Type[] getParameterTypes() {
        Type[] arrayOfType = this.method.getGenericParameterTypes();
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

    public Object invoke(Object paramObject, Object... paramVarArgs) throws InvocationTargetException, IllegalAccessException {
        ParamConverter paramConverter = this.paramConverter;
        if (paramConverter != null)
            paramVarArgs = paramConverter.convertArguments(paramVarArgs);
        paramObject = this.method.invoke(paramObject, paramVarArgs);
        // A null result is returned as is. Any other result is wrapped by the declared return type
        // and then unwrapped.
        if (paramObject == null)
            return null;
        return ObjectWrapperFactory.wrap(getReturnType(), paramObject).getValue();
    }
}
