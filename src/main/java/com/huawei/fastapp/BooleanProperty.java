package com.huawei.fastapp;

public class BooleanProperty {
    private final String key;

    public BooleanProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled(CardContext view2) {
        Object obj = view2.getAttribute(key, true);
        return obj instanceof Boolean && (boolean) obj;
    }
}
