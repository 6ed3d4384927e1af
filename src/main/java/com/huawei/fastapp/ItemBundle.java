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
    private List<RecommendRpkInfo> items;

    public int getIndex() {
        return index;
    }

    public List<RecommendRpkInfo> getItems() {
        return items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<RecommendRpkInfo> items) {
        this.items = items;
    }
}
