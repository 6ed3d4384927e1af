package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * Told by MultiPickerDialog when a column's selection changes: the shown labels and the selected indexes.
 */
public interface OnColumnChangeListener2 {
    void onColumnChange(JSONArray labels, JSONArray selectedIndexes);
}
