/*
 * Parses JSON text into an object and turns objects into text.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

public interface JsonAbility {
    JSONObject parse(String jsonStr);

    String stringify(Object obj);

}
