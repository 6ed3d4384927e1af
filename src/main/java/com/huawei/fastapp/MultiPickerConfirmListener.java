/*
 * Callback interface whose single method receives two fastjson arrays.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public interface MultiPickerConfirmListener {
    void onResult(JSONArray jsonArray, JSONArray jsonArray2);
}
