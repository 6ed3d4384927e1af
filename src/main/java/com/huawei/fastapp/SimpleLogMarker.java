package com.huawei.fastapp;

/**
 * Plain named marker handed out by BasicMarkerFactory.
 */
public class SimpleLogMarker extends LogMarker {
    private final String name;

    public SimpleLogMarker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
