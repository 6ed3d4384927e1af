package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import org.json.JSONObject;

/**
 * Extra data of a card's component, read from the card's component json.
 */
public interface IComponentData {
    void fromJson(JSONObject json) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
        org.json.JSONException;
}
