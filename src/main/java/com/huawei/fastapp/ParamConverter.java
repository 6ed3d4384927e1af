/*
 * Maps parameter types to registered converters so that method arguments can be changed before a
 * call. register stores each converter under an input type together with its output type. A
 * ParamConverter built from a signature rewrites that signature's types in place to the output
 * types, and later converts each non-null argument whose original type has a converter. The
 * converter table is static and shared by every instance.
 */
package com.huawei.fastapp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class ParamConverter {
    /**
     * key: type to be converted,
     * value: the converted type and its converter
     */
    private static Map<Type, ConverterEntry> converters = new HashMap<Type, ConverterEntry>();

    // we keep the original signature in this field
    private Type[] types;
    private boolean needsConversion;

    public ParamConverter(Type[] types) {
        // The clone keeps the original types for the lookups in convertArguments, while the
        // caller's array is rewritten with the output types.
        this.types = types.clone();

        for (int i = 0; i < types.length; i++) {
            ConverterEntry entry = converters.get(types[i]);
            if (entry != null) {
                types[i] = entry.type;  // we use converted type in the real parameters
                needsConversion = true;
            }
        }
    }

    /**
     * Takes the second type argument of the converter's first generic interface as the output
     * type; with no parameterized interface, or fewer than two arguments, it falls back to String.
     */
    private static Type resolveConverterType(ConverterRegistry.Converter converter) {
        Type[] interfaces = converter.getClass().getGenericInterfaces();
        Type type = interfaces.length > 0 ? interfaces[0] : null;
        if (type != null && type instanceof ParameterizedType) {
            Type[] ptypes = ((ParameterizedType) type).getActualTypeArguments();
            if (ptypes.length < 2) {
                return String.class;
            }
            return GenericTypeUtils.getRawClass(ptypes[1]);
        }
        return String.class;
    }

    static void register(Type type, ConverterRegistry.Converter converter) {
        Type converterType;
        // A TypedConverter states its output type directly, so no reflection is needed.
        if (converter instanceof ConverterRegistry.TypedConverter) {
            converterType = ((ConverterRegistry.TypedConverter)converter).getType();
        } else {
            converterType = resolveConverterType(converter);
        }
        put(type, converterType, converter);
    }
    private static void put(Type inputType, Type outputType, ConverterRegistry.Converter converter) {
        ConverterEntry entry = new ConverterEntry(outputType, converter);
        // A later registration for the same input type replaces the earlier entry.
        converters.put(inputType, entry);
    }

    public Object[] convertArguments(Object[] args) {
        // The same array is changed in place and returned; an instance built when none of its
        // types had a converter skips the loop entirely.
        if (needsConversion) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    continue;
                }
                ConverterEntry entry = converters.get(types[i]);
                if (entry != null && entry.converter != null){
                    args[i] = entry.converter.convert(args[i]);
                }
            }
        }
        return args;
    }


    static class ConverterEntry {
        private final Type type;
        private final ConverterRegistry.Converter converter;

        ConverterEntry(Type type, ConverterRegistry.Converter converter) {
            this.type = type;
            this.converter = converter;
        }
    }
}
