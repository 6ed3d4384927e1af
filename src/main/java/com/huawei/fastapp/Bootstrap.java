/*
 * Registers value converters with ConverterRegistry in a static initializer. Task3 and
 * ListenableTask are wrapped, and Intent and Bundle get wrapper converters in both directions.
 * Context reuses the converter from BaseParams, and List and Map are serialized to JSON strings.
 * The registrations run once, when the class is first initialized.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

class Bootstrap {

    /**
     * An empty method whose call forces the class to load, which runs the static registrations
     * below exactly once.
     */
    public static void init() {}

    static {
        // Task3 and ListenableTask pass null as the second argument. Intent and Bundle instead pass a
        // converter created for their wrapper class.
        ConverterRegistry.register(Task3.class, null , new ConverterRegistry.Converter<RequestWrapper, Task3>() {
            @Override
            public RequestWrapper convert(Task3 request) {
                return new RequestWrapper(request);
            }
        });

        ConverterRegistry.register(ListenableTask.class, null,
                new ConverterRegistry.Converter<ObservableSubscriber, ListenableTask>() {
            @Override
            public ObservableSubscriber convert(ListenableTask request) {
                return new ObservableSubscriber(request);
            }
        });

        ConverterRegistry.register(Intent.class,
                ConverterRegistry.createConverter(IntentWrapper.class),
                new ConverterRegistry.Converter<IntentWrapper, Intent>() {
                    @Override
                    public IntentWrapper convert(Intent intent) {
                        return new IntentWrapper(intent);
                    }
                });

        ConverterRegistry.register(
                Bundle.class,
                ConverterRegistry.createConverter(BundleParams.class),
                new ConverterRegistry.Converter<BundleParams, Bundle>() {
                    @Override
                    public BundleParams convert(Bundle value) {
                        return new BundleParams(value);
                    }
                });

        ConverterRegistry.register(
                Context.class,
                BaseParams.contextType,
                BaseParams.contextConverter);

        // Raw List and Map values are registered with a converter that turns the whole collection
        // into one JSON string.
        ConverterRegistry.register(List.class, null, new GenericToStringConverter<List<?>>());
        ConverterRegistry.register(Map.class, null, new GenericToStringConverter<Map<?, ?>>());
    }

    /**
     * Generic converter that serializes any value with the shared JsonSerializer and returns the
     * resulting string.
     */
    public static class GenericToStringConverter<T> implements ConverterRegistry.Converter<String, T> {
        @Override
        public String convert(T value) {
            return JsonSerializer.getInstance().serialize(value);
        }
    }
}
