package com.huawei.fastapp;

/**
 * Read-only view of mutable params. Values read back are wrapped as JsonWrapperUtils.wrapValue
 * does.
 */
public class JsonObjectAdapter implements JsonValueWrapper {
    private final MutableParams params;

    public JsonObjectAdapter(MutableParams params) {
        this.params = params;
    }

    @Override
    public Object get(String key) {
        return JsonWrapperUtils.wrapValue(params.get(key));
    }

    @Override
    public String[] keys() {
        return params.keys();
    }

    @Override
    public int size() {
        return params.size();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
