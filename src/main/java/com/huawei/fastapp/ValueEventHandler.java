/*
 * Base for handlers that take a JSON object of parameters. dispatchParams passes each key and
 * value to the subclass's handleParam, and finish is then called to act on what was collected. The
 * string constants name the expected keys.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class ValueEventHandler {
    // 起始值
    static final String START_KEY = "start";
    // 终止值
    static final String END_KEY = "end";
    // 范围值
    static final String RANGE_KEY = "range";
    // 当前选中的值的集合
    static final String CURRENT_KEY = "current";
    // 是否以（start, end）的形式出现
    static final String IS_REGION_KEY = "isRegion";
    // 所有的值
    static final String VALUE_KEY = "value";
    // 所有要传出的特性
    static final String FIELDS_KEY = "fields";
    static final String CANCEL_KEY = "cancel";
    String tag;
    Context context;
    ActionListener listener;

    ValueEventHandler(Context ctx, String tag, ActionListener listener) {
        this.context = ctx;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Entries go in the JSON object's own iteration order, and handleParam's boolean result is
     * ignored here.
     */
    public void dispatchParams(JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            handleParam(entry.getKey(), entry.getValue());
        }
    }

    protected abstract boolean handleParam(String tag, Object value);

    /**
     * after handle all params call this
     */
    public abstract void finish();
}
