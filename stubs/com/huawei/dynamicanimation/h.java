// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: h is its FloatPropertyCompat, a named float property of an object.
package com.huawei.dynamicanimation;

public abstract class h<T> {
    private final String name;

    public h(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
