package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * Observer for array property array data update callback.
 *
 */
public interface ArrayUpdateListener {
    /**
     * On array update.
     *
     * @param destination the destination array
     * @param source      the source array
     */
    void onArrayUpdate(JSONArray destination, JSONArray source);
}
