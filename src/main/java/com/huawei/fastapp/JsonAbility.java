package com.huawei.fastapp;

import org.json.JSONObject;

public interface JsonAbility {
    default JSONObject parse(String arg0) {
        return null;
    }

    default String stringify(Object arg0) {
        return null;
    }

}
