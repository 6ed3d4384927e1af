package com.huawei.fastapp;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;

public class MultiPickerComponent {
    private JSONObject data;

    public MultiPickerComponent(Context arg0, String arg1, UIComponentManager arg2) {
    }

    public void render() {
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Object update(JSONObject arg0) {
        return null;
    }

}
