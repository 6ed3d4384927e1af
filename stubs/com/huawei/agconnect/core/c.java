// Stands in for the maker's AppGallery Connect SDK under a shrunk name: core.c is its Service entry, an API
// type (f) with either a ready instance (e) or the class to build (g), built once and shared when h() is true.
package com.huawei.agconnect.core;

public class c {
    private final Class<?> type;

    private final Object instance;

    private final Class<?> implementation;

    private final boolean singleton;

    public c(Class<?> type, Object instance) {
        this.type = type;
        this.instance = instance;
        this.implementation = null;
        this.singleton = true;
    }

    public c(Class<?> type, Class<?> implementation, boolean singleton) {
        this.type = type;
        this.instance = null;
        this.implementation = implementation;
        this.singleton = singleton;
    }

    /** The ready instance, if any. */
    public Object e() {
        return instance;
    }

    /** The API type. */
    public Class<?> f() {
        return type;
    }

    /** The class to build. */
    public Class<?> g() {
        return implementation;
    }

    /** Whether one built instance is shared. */
    public boolean h() {
        return singleton;
    }
}
