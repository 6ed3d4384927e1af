/*
 * Callback interface with six handlers, one per kind of command, each receiving that command's
 * data as a JSONObject.
 */
package com.huawei.fastapp.canvas;

import com.alibaba.fastjson.JSONObject;

/**
 * Command execution listening interface
 */
public interface CommandListener {

    public void onCreate(JSONObject jsonObject);

    public void onUpdate(JSONObject jsonObject);

    public void onRemove(JSONObject jsonObject);

    public void onFlush(JSONObject jsonObject);

    public void onQuery(JSONObject jsonObject);

    public void onEvent(JSONObject jsonObject);
}
