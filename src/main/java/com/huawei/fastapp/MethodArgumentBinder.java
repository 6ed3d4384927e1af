package com.huawei.fastapp;

import com.huawei.hmf.annotation.NamedArg;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Method argument binder
 */
public class MethodArgumentBinder {
    private final ReflectiveMethod target;
    private Type[] parameterTypes;

    public MethodArgumentBinder(ReflectiveMethod target) {
        this.target = target;
    }

    /**
     * Parameter types are read once and cached for later calls.
     */
    private Type[] resolveParameterTypes() {
        if (parameterTypes == null) {
            parameterTypes = target.getParameterTypes();
        }

        return parameterTypes;
    }

    /**
     * Primitive types are parsed with valueOf, so a malformed or null number throws
     * NumberFormatException. Boolean.valueOf gives false for anything but "true" in any case.
     * Boxed and other types fall through to JSON.
     */
    private static Object convertArgument(Type type, String value) {
        if (type == String.class) {
            return value;
        }

        if (type == int.class) {
            return Integer.valueOf(value);
        }

        if (type == long.class) {
            return Long.valueOf(value);
        }

        if (type == double.class) {
            return Double.valueOf(value);
        }

        if (type == float.class) {
            return Float.valueOf(value);
        }

        if (type == boolean.class) {
            return Boolean.valueOf(value);
        }

        return JsonSerializer.getInstance().fromJson(value, type);
    }
    /**
     * Invokes a method with arguments taken from an ApiParam.
     *
     * @param object the instance on which to the call the method
     * @param parameterProvider the service to get parameter values from
     * @return the method return value
     * @throws InvocationTargetException invocation target exception
     * @throws IllegalAccessException illegal access exception
     */
    public Object invokeWithProvider(Object object, ApiParam parameterProvider)
        throws InvocationTargetException, IllegalAccessException {
        if (parameterProvider == null) {
            throw new IllegalArgumentException("TBParameterProvider is null");
        }

        int parameterCount = parameterProvider.getCount();
        List<String> names = new ArrayList<String>();

        // Collects @NamedArg values in parameter order. A parameter without the annotation adds
        // nothing, so either every parameter is named or none is.
        for (Annotation[] paramAnnotations : target.getMethod().getParameterAnnotations()) {
            for (Annotation annotation : paramAnnotations) {
                if (annotation instanceof NamedArg) {
                    names.add(((NamedArg) annotation).value());
                }
            }
        }

        // Names must be absent or match the provider's count. For example, two names against three
        // provided values is rejected.
        if (names.size() != 0 && names.size() != parameterCount) {
            throw new IllegalArgumentException("Incorrect @NamedArg annotation.");
        }

        Type[] types = resolveParameterTypes();
        Object[] args = new Object[parameterCount];
        // With names, values are looked up by name. Without them, they are taken by position.
        boolean usingNames = (names.size() > 0);

        for (int i = 0; i < parameterCount; i++) {
            args[i] = convertArgument(types[i],
                usingNames ? parameterProvider.getValueByName(names.get(i)) : parameterProvider.getValueAt(i));
        }

        return target.invoke(object, args);
    }

    /**
     * Invokes the method with string arguments. The arguments are converted to function argument type before
     * calling the method.
     *
     * @param object the instance on which to call the method
     * @param args the string arguments
     * @return the method return value
     * @throws InvocationTargetException invocation target exception
     * @throws IllegalAccessException illegal access exception
     */
    public Object invokeWithStrings(Object object, String... args)
        throws InvocationTargetException, IllegalAccessException {
        Type[] types = resolveParameterTypes();
        Object[] convertedArgs = new Object[args.length];

        // Each string is converted to the parameter type at the same position, so args must not
        // outnumber the method's parameters.
        for (int i = 0; i < args.length; i++) {
            convertedArgs[i] = convertArgument(types[i], args[i]);
        }

        return target.invoke(object, convertedArgs);
    }
}
