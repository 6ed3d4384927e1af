/*
 * Holds a snapshot of storage use, the stored keys and the current and limit sizes, and turns it
 * into JSON for the caller.
 */
package com.huawei.fastapp.webapp.module.storage;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class StorageUsageInfo {
    private ArrayList<String> keys;
    private long currentSize;
    private long limitSize;
    /**
     * Values are kept as given, with no checks, so null keys or a current size above the limit
     * pass through.
     */
    public StorageUsageInfo(ArrayList<String> keys, long currentSize, long limitSize) {
        this.keys = keys;
        this.currentSize = currentSize;
        this.limitSize = limitSize;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keys", keys);
        jsonObject.put("currentSize", currentSize);
        jsonObject.put("limitSize", limitSize);
        return jsonObject;
    }
    public long getCurrentSize() {
        return currentSize;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public long getLimitSize() {
        return limitSize;
    }
}
