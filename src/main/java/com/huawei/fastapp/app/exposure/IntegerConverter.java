/*
 * Converter narrowed to Integer. ConverterBridge casts an Object input and calls the Integer
 * overload, while the Object overload stays abstract here.
 */
package com.huawei.fastapp.app.exposure;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.callback.Converter;

/**
 * Integer转换器
 */
public interface IntegerConverter extends Converter {
    @NonNull
    Integer convert(@NonNull Integer input);

    @Override
    @NonNull
    Object convert(@NonNull Object input);
}
