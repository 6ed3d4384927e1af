package com.huawei.fastapp;

/**
 * A target for a name/value pair.
 *
 */
public interface NameValueTarget {

    /**
     * Update the name of this target.
     */
    void setName(String name);

    /**
     * Update the value of this target.
     */
    void setValue(String value);
}
