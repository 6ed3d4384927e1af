/*
 * Holds a sort order value that is set through its setter.
 */
package com.huawei.fastapp;

public class MyAppInfo {
    private int sortOrder;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

}
