/*
 * Ordered, growable list of page entries, each with a name, a path and a visibility flag. Items
 * keep their insertion order, and duplicates are allowed.
 */
package com.huawei.fastapp.pages;

import java.util.ArrayList;
import java.util.List;

public class PageList {
    private List<PageItem> items = new ArrayList<>();

    /**
     * Returns the backing list itself, so changes a caller makes to it show up here.
     */
    public List<PageItem> getItems() {
        return items;
    }

    public void addItem(PageItem item) {
        this.items.add(item);
    }

    /**
     * This is an inner, non-static class, so each entry has to be created through a PageList
     * instance; visibility starts as false.
     */
    public class PageItem {
        private String name;
        private String path;
        private boolean visible = false;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
