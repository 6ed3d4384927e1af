package com.huawei.fastapp;

/**
 * Read-only view of a mutable list (JsonArrayAdapter over it).
 */
public class JsonPrimitiveAdapter extends JsonArrayAdapter {
    public JsonPrimitiveAdapter(MutableObjectList list) {
        super(list);
    }

}
