/*
 * Mutable holder that adds a label and an integer level to the fields of BaseInfo.
 */
package com.huawei.fastapp;

public class LevelInfo extends BaseInfo {

    private String label;

    private int level;

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
