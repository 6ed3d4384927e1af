package com.huawei.fastapp.app.quickcard;

import com.alibaba.fastjson.JSONObject;

/**
 * Both fields may be null, e.g. when no test data was supplied.
 */
public class CardData {
    /**
     * The layout of card
     */
    public JSONObject layout = null;

    /**
     * The data of card
     */
    public JSONObject data = null;
}
