package com.huawei.appgallery.jsonkit;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the JsonKit module: all its lines carry the "JsonKit" tag.
 */
public class JsonKitLog extends LogAdaptor {

    public static final JsonKitLog LOG = new JsonKitLog();

    private JsonKitLog() {
        super("JsonKit", 1);
    }
}
