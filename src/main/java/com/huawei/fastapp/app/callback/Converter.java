package com.huawei.fastapp.app.callback;

/**
 * Convert the F type to T type
 */
public interface Converter<F, T> {
    /**
     * Convert FROM to TO
     *
     * @param data source to convert
     */
    T convert(F data);
}
