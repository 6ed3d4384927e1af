package com.huawei.fastapp;

import com.huawei.fastapp.app.network.Converter;

import java.util.List;

/**
 * Converts one search result into the list of items shown for it (the search result converter
 * contract, see app.network.Converter).
 */
public interface ResultConverter<S, D, LIST extends List<D>> extends Converter<S, D, LIST> {
}
