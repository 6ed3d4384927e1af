package com.huawei.fastapp;

public class BooleanProperty {
    private final String key;

    public BooleanProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled(CardView2 view2) {
        Object obj = view2.getAttribute(key, true);
        return obj instanceof Boolean && (boolean) obj;
    }
}
