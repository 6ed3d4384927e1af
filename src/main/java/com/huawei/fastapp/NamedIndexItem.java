/*
 * Holds a mutable index and name on top of RpkAppInfo; the constructor sets both, and the getters
 * and setters read and replace them directly.
 */
package com.huawei.fastapp;

public class NamedIndexItem
extends RpkAppInfo {
    private int index;
    private String name;

    public NamedIndexItem(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
