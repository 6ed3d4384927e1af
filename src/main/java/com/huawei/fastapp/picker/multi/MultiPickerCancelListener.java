package com.huawei.fastapp.picker.multi;

import com.alibaba.fastjson.JSONArray;

/**
 * Told when a multi-column picker is cancelled, with each column's value and selected index at
 * that moment.
 */
public interface MultiPickerCancelListener {
    void onCancel(JSONArray items, JSONArray index);
}
