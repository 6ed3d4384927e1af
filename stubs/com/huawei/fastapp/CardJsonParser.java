// Stand-in for the quick card engine's package parser (the maker's card SDK, shrunk into the app's package; an engine,
// not rebuilt): a card package is a json object; its name and script go into the card's config. The card tree and
// the script engine's bundle are the engine's own and are not read.
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class CardJsonParser {
    public void init(Context context) {
    }

    /**
     * Whether the content is a card package.
     */
    public boolean parse(String content, CardConfig config) {
        JSONObject card;
        try {
            card = JSON.parseObject(content);
        } catch (JSONException e) {
            return false;
        }
        if (card == null) {
            return false;
        }
        config.setName(card.getString("name"));
        config.setScript(card.getString(CardConfig.ResourceTypes.TYPE_SCRIPT));
        return true;
    }
}
