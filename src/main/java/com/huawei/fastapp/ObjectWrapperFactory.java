/*
 * Wraps an object in a value provider chosen by its declared class. A converter registered for
 * that exact class converts it first, interfaces are wrapped unchanged, and other classes get a
 * ClassValueProvider.
 */
package com.huawei.fastapp;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ObjectWrapperFactory {

    /**
     * Static and shared by all callers; registering a type again replaces its converter.
     */
    private static Map<Type, ConverterRegistry.Converter> typeAdapters = new HashMap<>();

    public static AbstractValueProvider wrap(Class<?> clazz, Object object) {
        final ConverterRegistry.Converter converter;
        if ((converter = typeAdapters.get(clazz)) != null) {
            // A null object skips the converter and yields a wrapper holding null.
            return ObjectWrapper.of(object == null ? null : converter.convert(object));
        } else {
            if (clazz.isInterface()) {
                return ObjectWrapper.of(object);
            } else {
                return new ClassValueProvider(object);
            }
        }
    }

    public static void registerAdapter(Type type, ConverterRegistry.Converter converter) {
        typeAdapters.put(type, converter);
    }

    static class ObjectWrapper extends AbstractValueProvider {
        private final Object value;

        private ObjectWrapper(Object value) {
            this.value = value;
        }

        private static AbstractValueProvider of(Object object) {
            return new ObjectWrapper(object);
        }

        @Override
        public Object getValue() {
            return value;
        }
    }
}
