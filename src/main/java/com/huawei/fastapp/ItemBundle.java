package com.huawei.fastapp;

import java.util.List;

/**
 * DTO holding an index and a list of items
 */
public class ItemBundle {
    private int index;

    /**
     * Held by reference as passed and null until setItems is called.
     */
    private List<AppInfo4> items;

    public int getIndex() {
        return index;
    }

    public List<AppInfo4> getItems() {
        return items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<AppInfo4> items) {
        this.items = items;
    }
}
