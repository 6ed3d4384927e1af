/*
 * Wraps a reflected Method with the name it is looked up by: a non-empty NamedMethod annotation
 * value, or else the method's own name. The comparator orders wrappers by that name, then
 * annotated before plain, then by parameter count. buildKey yields a lookup key, which gets the
 * parameter types' simple names appended when includeParamTypes is set.
 */
package com.huawei.fastapp;

import com.huawei.hmf.annotation.NamedMethod;

import java.lang.reflect.Method;
import java.util.Comparator;

class NamedMethodInfo {
    final Method method;
    final String name;
    final int paramCount;
    boolean includeParamTypes = false;
    int sortOrder = 0;

    public NamedMethodInfo(Method method) {
        this.method = method;
        this.paramCount = method.getParameterTypes().length;
        String name = method.getName();
        NamedMethod annotation = method.getAnnotation(NamedMethod.class);
        if (annotation == null || annotation.value() == null || annotation.value().isEmpty()) {
            this.sortOrder = 0;
        } else {
            // The value -1 marks annotated methods, so they sort ahead of unannotated methods with
            // the same name.
            this.sortOrder = -1;
            name = annotation.value();
        }
        this.name = name;
    }

    public static Comparator<NamedMethodInfo> comparator() {
        return new Comparator<NamedMethodInfo>() {
            @Override
            public int compare(NamedMethodInfo first, NamedMethodInfo second) {
                int nameOrder = first.name.compareTo(second.name);
                if (nameOrder == 0) {
                    int firstOrder = first.sortOrder;
                    int secondOrder = second.sortOrder;
                    // Example: for equal names with sortOrder -1 and 0, the result is -1, so the
                    // annotated method comes first. For equal sortOrder with 1 and 3 parameters,
                    // the result is -2.
                    return firstOrder == secondOrder ? first.paramCount - second.paramCount : firstOrder - secondOrder;
                }
                return nameOrder;
            }
        };
    }

    String buildKey() {
        StringBuilder sb = new StringBuilder();
        // For annotated methods the key starts with the annotation value; otherwise it starts with
        // the reflected method name.
        sb.append(this.sortOrder == -1 ? this.name : this.method.getName());
        if (this.includeParamTypes) {
            for (Class<?> cls : this.method.getParameterTypes()) {
                sb.append(cls.getSimpleName());
            }
        }
        return sb.toString();
    }
}
