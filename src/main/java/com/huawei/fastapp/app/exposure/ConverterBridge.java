/*
 * Casts the Object input to Integer and hands it to the given IntegerConverter.
 */
package com.huawei.fastapp.app.exposure;

import androidx.annotation.NonNull;

/**
 * 将Object参数转为Integer后交给IntegerConverter处理
 */
public final class ConverterBridge {
    @NonNull
    public static Object convert(IntegerConverter converter, Object input) {
        return converter.convert((Integer) input);
    }
}
