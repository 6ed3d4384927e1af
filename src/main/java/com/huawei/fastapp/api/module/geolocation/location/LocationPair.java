/*
 * Holds two strings, set once in the constructor and read back through getFirst and getSecond;
 * nothing changes them afterwards.
 */
package com.huawei.fastapp.api.module.geolocation.location;

/**
 * LocationPair
 *
 */
public class LocationPair {
    private String first;

    private String second;

    /**
     * constructor
     *
     * @param f first
     * @param s second
     */
    public LocationPair(String f, String s) {
        first = f;
        second = s;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
