/*
 * Extends FastAppInfo with one mutable page index, which is required at construction and can be
 * changed later.
 */
package com.huawei.fastapp.app.bean;

/**
 * Fast app info with a page index.
 */
public class FastAppExtra extends FastAppInfo {

    private int pageIndex;

    public FastAppExtra(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
