/*
 * Builds converters that unwrap ValueProvider objects into their values, and registers input and
 * output converters for a type. The converter from createConverter reports the given class as its
 * type and maps null input to null.
 */
package com.huawei.fastapp;

import java.lang.reflect.Type;

public class ConverterRegistry {
    public interface ValueProvider<T> {
        T getValue();
    }

    public interface Converter<T, R> {
        T convert(R from);
    }

    interface TypedConverter<R> extends Converter<Object, R> {
        Class<R> getType();
    }

    public static <T extends ValueProvider> Converter createConverter(final Class<T> type) {
        return new TypedConverter<T>() {
            @Override
            public Class<T> getType() {
                return type;
            }

            @Override
            public Object convert(T from) {
                return from == null ? null : from.getValue();
            }
        };
    }

    /**
     * Either adapter may be null. Each non-null one goes only to its own registry: input to
     * ParamConverter, output to ObjectWrapperFactory.
     */
    public static void register(Type type, Converter inputAdapter, Converter outputAdapter) {
        if (inputAdapter != null) {
            ParamConverter.register(type, inputAdapter);
        }
        if (outputAdapter != null) {
            ObjectWrapperFactory.registerAdapter(type, outputAdapter);
        }
    }
}
