/*
 * Holds no state: the constructor takes a JSONObject and keeps nothing.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

public class JsonScriptObject {
    public JsonScriptObject(JSONObject json) {
    }

}
