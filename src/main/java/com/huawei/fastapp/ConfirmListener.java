package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * Hears the confirmed choice of a multi-column picker: the selected values and their indexes,
 * one per column.
 */
public interface ConfirmListener {
    void onConfirm(JSONArray values, JSONArray indexes);
}
