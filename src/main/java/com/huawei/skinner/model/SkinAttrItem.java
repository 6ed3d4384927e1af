package com.huawei.skinner.model;

/**
 * One attribute to skin on a view: its name and the resource id it refers to.
 */
public class SkinAttrItem {
    private final String attrName;

    private final int attrResId;

    public SkinAttrItem(String attrName, int attrResId) {
        this.attrName = attrName;
        this.attrResId = attrResId;
    }

    public String getAttrName() {
        return attrName;
    }

    public int getAttrResId() {
        return attrResId;
    }
}
