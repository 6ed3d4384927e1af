/*
 * Bundles a JSON payload and an item array with a sequence id taken from RequestIdGenerator when
 * the object is built, so ids follow creation order across all instances.
 */
package com.huawei.fastapp.api.module.websocket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Payload and items of a websocket event, tagged with a sequence id.
 */
public class WebSocketEventData {
    private JSONObject payload;
    private JSONArray items;
    private int sequenceId;

    private WebSocketEventData(JSONObject jsonPayload, JSONArray jsonItems) {
        // The id is drawn inside the only constructor, which create calls, so no instance exists
        // without one.
        sequenceId = RequestIdGenerator.nextId();
        payload = jsonPayload;
        items = jsonItems;
    }

    public static WebSocketEventData create(JSONObject jsonPayload, JSONArray jsonItems) {
        return new WebSocketEventData(jsonPayload, jsonItems);
    }

    public JSONObject getPayload() {
        return payload;
    }

    public JSONArray getItems() {
        return items;
    }

    public int getSequenceId() {
        return sequenceId;
    }
}
