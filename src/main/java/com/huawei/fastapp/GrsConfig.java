package com.huawei.fastapp;

/**
 * Whether server addresses are resolved through the route service (GRS); off unless switched on.
 */
public final class GrsConfig {
    private static final GrsConfig INSTANCE = new GrsConfig();

    private volatile boolean enabled;

    private GrsConfig() {
    }

    public static GrsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
