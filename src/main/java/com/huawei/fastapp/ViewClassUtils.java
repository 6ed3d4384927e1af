package com.huawei.fastapp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Finds the data class a layout component class is declared for: the type argument it (or a
 * superclass) gives its generic superclass, e.g. FooView extends LayoutComponent&lt;FooData&gt;
 * gives FooData. A type left open (T extends FLNodeData) gives its bound.
 */
public class ViewClassUtils {
    public static Class<?> findDataClass(Object viewClass) {
        if (!(viewClass instanceof Class)) {
            return null;
        }
        Class<?> boundFallback = null;
        for (Class<?> current = (Class<?>) viewClass; current != null && current != Object.class;
                current = current.getSuperclass()) {
            Type superType = current.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
            if (arguments.length == 0) {
                continue;
            }
            Type argument = arguments[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
            if (argument instanceof ParameterizedType && ((ParameterizedType) argument).getRawType() instanceof Class) {
                return (Class<?>) ((ParameterizedType) argument).getRawType();
            }
            if (boundFallback == null && argument instanceof TypeVariable) {
                Type[] bounds = ((TypeVariable<?>) argument).getBounds();
                if (bounds.length > 0 && bounds[0] instanceof Class && bounds[0] != Object.class) {
                    boundFallback = (Class<?>) bounds[0];
                }
            }
        }
        return boundFallback;
    }

}
