package com.huawei.fastapp;

import org.json.JSONObject;

public interface JsonAbility {
    JSONObject parse(String arg0);

    String stringify(Object arg0);

}
