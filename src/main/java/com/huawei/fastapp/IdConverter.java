package com.huawei.fastapp;

/**
 * Turns an adapter position into the id an exposure is reported under (e.g. the row inside a
 * repeat, or the position without a header).
 */
public interface IdConverter {
    Integer convert(Integer position);
}
