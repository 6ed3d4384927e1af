/*
 * Captures a generic type together with a raw class derived from it. The type comes either from a
 * Type passed in directly or, through the protected constructor, from the type argument an
 * anonymous subclass gives its superclass. Both paths canonicalize the type with GenericTypeUtils
 * and never change it afterwards.
 */
package com.huawei.fastapp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 保存泛型参数类型及其原始类
 */
public class ParamSpec<T> {
    final Class<? super T> rawType;
    final Type type;

    protected ParamSpec() {
        Type superClassTypeParameter = getSuperclassTypeArgument(getClass());
        this.type = superClassTypeParameter;
        this.rawType = (Class<? super T>) GenericTypeUtils.getRawClass(superClassTypeParameter);
    }

    public ParamSpec(Type type2) {
        this.type = GenericTypeUtils.canonicalize(type2);
        this.rawType = (Class<? super T>) GenericTypeUtils.getRawClass(this.type);
    }

    public static <T> ParamSpec<T> of(Class<T> paramType) {
        return new ParamSpec<>(paramType);
    }

    public static ParamSpec<?> ofType(Type paramType) {
        return new ParamSpec(paramType);
    }

    static Type getSuperclassTypeArgument(Class<?> subJSONParam) {
        Type superClass = subJSONParam.getGenericSuperclass();
        // A subclass written as new ParamSpec<List<String>>() {} yields List<String>. A class that
        // names no type argument gets the exception below.
        if (!(superClass instanceof Class)) {
            return GenericTypeUtils.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        }
        throw new RuntimeException("Missing type parameter.");
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }
}
