package com.huawei.fastapp.app.network;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Common data converter interface
 *
 */
public interface Converter<S, D, LIST extends List<D>> {
    /**
     * 转换数据中的数据
     *
     * @param source 源数据
     * @return 转换后的列表
     */
    @NonNull
    LIST convert(@NonNull S source);
}
