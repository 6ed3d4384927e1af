package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import org.json.JSONObject;

/**
 * Display settings of a card, read from the card's "displayConfig" json.
 */
public interface IDisplayConfig {
    void fromJson(JSONObject json) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
        org.json.JSONException;
}
